package com.elvenex.picwords.screens.game;

import com.jalbevio.commons.graphics.AppSkin;
import com.jalbevio.commons.scene.Image;
import com.badlogic.gdx.scenes.scene2d.i_2;
import com.badlogic.gdx.scenes.scene2d.utils.f_2;

public class LetterPosition extends Image {

    /**
     * Loaded when the class first initializes, so the skin must be ready by then.
     */
    private static final f_2 DRAWABLE_BOX_NORMAL = AppSkin.getInstance()
            .getDrawable("letter-box");

    public LetterPosition() {
        setDrawable(DRAWABLE_BOX_NORMAL);
        setTouchable(i_2.disabled);
    }

    @Override public void reset() {
        super.reset();
        // Touch is turned off again after reset, so a reused box never takes taps.
        setTouchable(i_2.disabled);
    }

}
