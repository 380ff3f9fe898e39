/*
 * An image of the letter-box drawable that takes no touches, including after reset.
 */
package com.elvenex.picwords.screens.game;

import com.jalbevio.commons.graphics.AppSkin;
import com.jalbevio.commons.scene.Image;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class LetterPosition extends Image {

    /**
     * Fetched once when the class is initialized, unlike the lazy getters in Letter.
     */
    private static final Drawable DRAWABLE_BOX_NORMAL = AppSkin.getInstance()
            .getDrawable("letter-box");

    public LetterPosition() {
        setDrawable(DRAWABLE_BOX_NORMAL);
        setTouchable(Touchable.disabled);
    }

    @Override public void reset() {
        super.reset();
        setTouchable(Touchable.disabled);
    }

}
