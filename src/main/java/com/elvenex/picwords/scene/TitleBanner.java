/*
 * A banner widget that draws the "win-banner" background with one bold centred label on top;
 * setText and getLabel give callers access to that label, and layout places it over the banner.
 */
package com.elvenex.picwords.scene;

import com.badlogic.gdx.utils.Align;
import com.jalbevio.commons.scene.BaseWidgetGroup;
import com.jalbevio.commons.scene.Label;

public class TitleBanner extends BaseWidgetGroup {

    // Members
    private final Label label;

    //----------------------------------------------------------------------------------------------
    // PUBLIC METHODS
    //----------------------------------------------------------------------------------------------
    public TitleBanner() {
        setBackground("win-banner");

        label = new Label(Align.center, "bold");
        addActor(label);
    }

    public Label getLabel() {
        return label;
    }

    @Override
    public void layout() {
        super.layout();

        // Size and position are reapplied on each layout pass rather than set once in the
        // constructor.
        label.setSizeX(0.6f, 0.26f);
        label.setPositionX(0.5f, 0.58f, Align.center);
    }

    public void setText(String text) {
        label.setText(text);
    }
}
