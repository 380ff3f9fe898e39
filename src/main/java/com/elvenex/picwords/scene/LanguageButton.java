/*
 * A rounded light-blue button showing a flag for a Language: setLanguage stores the language and
 * switches the flag to the drawable named "flag-" plus its first country code, and layout()
 * centres the flag.
 */
package com.elvenex.picwords.scene;

import com.jalbevio.commons.graphics.drawables.RoundedRectDrawable;
import com.jalbevio.commons.localization.Language;
import com.jalbevio.commons.scene.BaseWidgetGroup;
import com.jalbevio.commons.scene.Image;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Touchable;

import com.badlogic.gdx.graphics.Colors;
import com.badlogic.gdx.utils.Align;

public class LanguageButton extends BaseWidgetGroup {

    private static final Color BG_COLOR = Colors.get("LIGHT_BLUE");
    private final Image flag;
    /**
     * Null until setLanguage() is called, so getLanguage() returns null before then.
     */
    private Language language;

    public LanguageButton() {
        setBackground(new RoundedRectDrawable());
        setColor(BG_COLOR);
        setTouchable(Touchable.enabled);

        flag = new Image("flag-us");
        addActor(flag);
    }

    public Language getLanguage() {
        return language;
    }

    @Override
    public void layout() {
        super.layout();
        flag.setSizeX(-1, 0.95f);
        flag.setPositionX(0.5f, 0.5f, Align.center);
    }

    public void setLanguage(Language language) {
        this.language = language;
        String[] countryCodes = language.getCountryCodes();
        // Only the first code is used, e.g. codes {"gb", "us"} give "flag-gb"; an empty array
        // throws here.
        flag.setDrawable("flag-" + countryCodes[0]);
    }

}
