/*
 * Adds click-to-zoom to a level photo: each click toggles between scaling the photo up to fill
 * most of the screen and scaling it back to normal, while a full-screen dark layer fades in or out
 * behind it. layout must run before zoomIn, because it computes maxScale from the photo's size.
 */
package com.elvenex.picwords.screens.game;

import com.jalbevio.commons.scene.Image;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.elvenex.picwords.scene.LevelPhotoImage;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Touchable;

public class ZoomableLevelPhotoImage extends LevelPhotoImage {

    /**
     * These limits are read from Gdx.graphics when the class loads, so the graphics backend must
     * exist by then.
     */
    private final static float MAX_ZOOMED_WIDTH = Gdx.graphics.getWidth() * 0.95f;
    private final static float MAX_ZOOMED_HEIGHT = Gdx.graphics.getHeight() * 0.8f;
    private final static float MAX_SHADOW = 0.7f;

    private final Shadow shadow;
    private boolean zoomedIn;
    private float maxScale;

    public ZoomableLevelPhotoImage() {
        shadow = new Shadow();
        addActor(shadow);

        photo.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                toggleZoom();
            }
        });
    }

    private void toggleZoom() {
        toFront();
        levelBadge.toFront();
        if(zoomedIn) {
            zoomOut();
        } else {
            zoomIn();
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        shadow.drawImmediate(batch, parentAlpha);
        super.draw(batch, parentAlpha);
    }

    @Override
    public void layout() {
        super.layout();
        // This is the largest scale that keeps the photo within 95% of the screen width and 80% of
        // its height. Example: a 500 x 400 photo on a 1080 x 1920 screen gives min(2.052, 3.84) =
        // 2.052.
        maxScale = Math.min(MAX_ZOOMED_WIDTH / photo.getWidth(), MAX_ZOOMED_HEIGHT / photo.getHeight());
        photo.setOrigin(anchorAlign);
    }

    public void zoomIn() {
        zoomedIn = true;
        shadow.clearActions();
        shadow.addAction(Actions.alpha(MAX_SHADOW, 1.0f, Interpolation.exp10Out));
        photo.clearActions();
        photo.addAction(Actions.scaleTo(maxScale, maxScale, 1.0f, Interpolation.exp10Out));
        toFront();
    }

    public void zoomOut() {
        zoomedIn = false;
        photo.clearActions();
        photo.addAction(Actions.scaleTo(1.0f, 1.0f, 1.0f, Interpolation.exp10Out));
        shadow.clearActions();
        shadow.addAction(Actions.alpha(0.0f, 1.0f, Interpolation.exp10Out));
    }

    private static class Shadow extends Image {

        public Shadow() {
            super("fill");
            setColor(0.0f, 0.0f, 0.0f, 0.0f);
            // Disabled so the shadow never catches clicks meant for the photo.
            setTouchable(Touchable.disabled);
        }

        /**
         * Empty so the normal child drawing skips it; draw paints it first through drawImmediate,
         * which puts it behind the photo.
         */
        @Override
        public void draw(Batch batch, float parentAlpha) {
            // Don't draw in batch order
        }

        /**
         * Covers the whole screen from the batch origin in black at the actor's alpha, then resets
         * the batch colour to white so later draws aren't tinted.
         */
        public void drawImmediate(Batch batch, float parentAlpha) {
            batch.setColor(0.0f, 0.0f, 0.0f, getAlpha() * parentAlpha);
            drawable.draw(batch, 0.0f, 0.0f, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
            batch.setColor(Color.WHITE);
        }
    }
}
