/*
 * Crossfades an image to a new drawable by drawing the new one over the current one with rising
 * alpha, advancing the fade by the frame delta time on each draw call. fadeTo sets the target,
 * delay and duration, and when the fade ends the target becomes the image's drawable. The
 * overloads that take a name look the drawable up in the skin, and those without a duration use
 * half a second.
 */
package com.elvenex.commons.scene;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TransformDrawable;
import com.elvenex.commons.graphics.AppSkin;

public class FadingImage extends Image {
    private float time;
    private float duration;
    private float delay;

    private Drawable fading;

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);

        if (fading != null) {
            // Time only advances while the actor is drawn, so a hidden image pauses its fade.
            time += Gdx.graphics.getDeltaTime();
            if (time >= delay) {
                Color color = getColor();
                float opacity;
                float r = color.r;
                float g = color.g;
                float b = color.b;

                // Opacity rises linearly after the delay: a delay of 0.2, a duration of 0.5 and a
                // time of 0.45 give 0.5.
                opacity = (time - delay) / duration;
                batch.setColor(r, g, b, color.a * opacity * parentAlpha);
                float x = getX();
                float y = getY();
                float scaleX = getScaleX();
                float scaleY = getScaleY();
                float rotation = getRotation();
                if (fading instanceof TransformDrawable && (scaleX != 1 || scaleY != 1 || rotation != 0)) {
                    TransformDrawable transformDrawable = (TransformDrawable) fading;
                    // The target is placed in the box laid out for the current drawable, using the
                    // same transform path as Image.draw.
                    transformDrawable.draw(batch, x + imageX, y + imageY, getOriginX() - imageX, getOriginY() - imageY, imageWidth, imageHeight, scaleX, scaleY, rotation);
                } else {
                    fading.draw(batch, x + imageX, y + imageY, imageWidth * scaleX, imageHeight * scaleY);
                }
                // Once the fade completes, the target is swapped in and drawn once more through
                // super.draw, which resets the batch color to full alpha.
                if (time - delay >= duration) {
                    time = 0;
                    setDrawable(fading);
                    fading = null;
                    super.draw(batch, parentAlpha);
                }
            }
        }
    }

    public void fadeTo(Drawable pic) {
        fadeTo(pic, 0.5f);
    }

    public void fadeTo(Drawable pic, float duration) {
        fadeTo(pic, duration, 0f);
    }

    public void fadeTo(Drawable pic, float duration, float delay) {
        // Fading to the drawable already shown stops a fade in progress and keeps it. Any other
        // call restarts the timing and replaces a fade in progress.
        if (pic != getDrawable()) {
            time = 0;
            this.duration = duration;
            this.delay = delay;
            fading = pic;
        } else {
            fading = null;
        }
    }
    public void fadeTo(String imageName) {
        fadeTo(AppSkin.getInstance().getDrawable(imageName), 0.5f);
    }

    public void fadeTo(String imageName, float duration) {
        fadeTo(AppSkin.getInstance().getDrawable(imageName), duration);
    }

    public void fadeTo(String imageName, float duration, float delay) {
        fadeTo(AppSkin.getInstance().getDrawable(imageName), duration, delay);
    }
}
