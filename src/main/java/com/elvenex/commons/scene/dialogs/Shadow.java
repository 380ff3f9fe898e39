package com.elvenex.commons.scene.dialogs;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Align;
import com.elvenex.commons.scene.Image;

/**
 * Shadow which blocks all events, to make it appear that only the dialog is clickable.
 */
class Shadow extends Image {
    final Dialog dialog;
    /**
     * Set in the constructor and in layout(). drawImmediate() draws from 0,0 with these, not with
     * the actor's own bounds.
     */
    private float width, height;

    public Shadow(Dialog dialog) {
        super(dialog.style.shadow);
        this.width = Gdx.graphics.getWidth();
        this.height = Gdx.graphics.getHeight();
        this.dialog = dialog;

        // Alpha starts at 0, so the shadow stays hidden until Dialog fades it in.
        setColor(dialog.style.shadowColor.r, dialog.style.shadowColor.g, dialog.style.shadowColor.b, 0F);

        // So reveal animation is visible and no unwanted empty space
        setSizeX(Gdx.graphics.getWidth() * 1.5F, -1F);
        // Example: with getWidth() at 1000 and getHeight() at 800, width becomes 1500, and height is raised to
        // 1200 if shorter.
        if (getHeight() < Gdx.graphics.getHeight() * 1.5F) {
            setSizeX(-1F, Gdx.graphics.getHeight() * 1.5F);
        }
        setPositionX(0.5F, 0.5F, Align.center);

        setTouchable(Touchable.enabled);

        // Blocks all events from reaching the stage
        addListener(new com.badlogic.gdx.scenes.scene2d.InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                return true;
            }
        });
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Draw when dialog is drawn
    }

    /**
     * Called from dialog's draw() method instead of this's.
     */
    public void drawImmediate(Batch batch, float parentAlpha) {
        // Final alpha is the product of color, actor and parent alpha: 0.5 × 0.4 × 1 gives 0.2.
        batch.setColor(dialog.style.shadowColor.r, dialog.style.shadowColor.g, dialog.style.shadowColor.b, dialog.style.shadowColor.a * getAlpha() * parentAlpha);
        drawable.draw(batch, 0F, 0F, width, height);
    }

    @Override
    public void layout() {
        super.layout();

        width = Gdx.graphics.getWidth();
        height = Gdx.graphics.getHeight();

        setSizeX(Gdx.graphics.getWidth() * 1.5F, -1F);
        if (getHeight() < Gdx.graphics.getHeight() * 1.5F) {
            setSizeX(-1F, Gdx.graphics.getHeight() * 1.5F);
        }
        setPositionX(0.5F, 0.5F, Align.center);
    }
}
