/*
 * A dialog listing each supported language as a button in a grid of four per row. Clicking one
 * plays a sound and runs a sequence on an oversized overlay: fade it in, switch the app language
 * while it covers the dialog, fade it out, then hide this dialog. The dialog height grows with the
 * row count, and layout sizes each button from the same screen-height row unit used in that
 * calculation.
 */
package com.elvenex.picwords.scene.dialogs;

import com.jalbevio.commons.AppConfig;
import com.jalbevio.commons.audio.AudioManager;
import com.jalbevio.commons.localization.Language;
import com.jalbevio.commons.localization.Localization;
import com.jalbevio.commons.scene.BaseWidgetGroup;
import com.jalbevio.commons.scene.Image;
import com.jalbevio.commons.scene.Table;
import com.jalbevio.commons.scene.dialogs.Dialog;
import com.jalbevio.commons.scene.dialogs.DialogManager;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.elvenex.picwords.localization.L;
import com.elvenex.picwords.scene.LanguageButton;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;

public class LanguageSelectDialog extends Dialog {

    // Members
    private Array<LanguageButton> buttons;
    private Table container;
    private Foreground foreground;

    //----------------------------------------------------------------------------------------------
    // PRIVATE METHODS
    //----------------------------------------------------------------------------------------------
    private void populate() {
        Language[] languages = AppConfig.getInstance().getSupportedLanguages();
        for (int i = 0; i < languages.length; i++) {
            // A fresh local on each iteration, so each click lambda captures its own language.
            Language language = languages[i];
            LanguageButton button = new LanguageButton();

            button.setLanguage(language);

            container.add(button);
            buttons.add(button);

            button.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    AudioManager.getInstance().playSound("click");
                    // The language switches only after the 0.2 s fade-in, so the change happens
                    // under the overlay; the dialog hides after the 0.2 s fade-out.
                    foreground.addAction(Actions.sequence(
                            Actions.fadeIn(0.2f),
                            Actions.run(() -> Localization.getInstance().setLanguage(language)),
                            Actions.fadeOut(0.2f),
                            Actions.run(() -> DialogManager.getInstance().hideDialog(LanguageSelectDialog.this))
                    ));
                }
            });

            // Four buttons per row
            if (i % 4 == 3) {
                // Breaks after indices 3, 7, 11 and so on, that is after every fourth button; nine
                // languages give rows of 4, 4 and 1.
                container.row();
            }
        }
    }

    //----------------------------------------------------------------------------------------------
    // PUBLIC METHODS
    //----------------------------------------------------------------------------------------------
    @Override
    public float getDialogHeight() {
        // The row unit is 7% of screen height; each padded row takes 1.5 times that.
        float rowHeight = Gdx.graphics.getHeight() * 0.07f;
        float paddingY = rowHeight * 1.5f;

        // Integer division rounding up. E.g. a 1000 px screen with 9 languages gives 105 * 3 =
        // 315, above the 300 minimum. Exactly 8 languages gives 2, the rows filled.
        return Math.max(Gdx.graphics.getHeight() * 0.3f, paddingY * ((AppConfig.getInstance().getSupportedLanguages().length + 3) / 4));
    }

    @Override
    public String getTitle() {
        return L.loc("dialog.settings.language.select.title");
    }

    @Override
    public void layout() {
        super.layout();

        float rowHeight = Gdx.graphics.getHeight() * 0.07f;

        container.setSizeX(0.95f, 0.8f);
        container.setPositionX(0.5f, 0.85f, Align.top);

        for (LanguageButton button : buttons) {
            // Buttons are 20% wide and one row unit tall; on a 1000 px screen that is 70 px.
            button.setSizeX(0.2f, rowHeight);
        }
    }

    @Override
    protected void setup() {
        container = new Table();
        container.defaults().expand();
        addActor(container);

        buttons = new Array<>();
        populate();

        // Added after the container so it draws over the buttons.
        addActor(foreground = new Foreground());
    }

    //----------------------------------------------------------------------------------------------
    // INNER CLASSES
    //----------------------------------------------------------------------------------------------
    private static class Foreground extends BaseWidgetGroup {

        // Members
        private final Image loading;

        //----------------------------------------------------------------------------------------------
        // PUBLIC METHODS
        //----------------------------------------------------------------------------------------------
        public Foreground() {
            setBackground("fill");
            // Both calls leave alpha at zero, so the overlay is invisible until fadeIn raises it.
            setColor(0.05f, 0.3f, 0.45f, 0);
            setAlpha(0);
            // It never takes touches, so it doesn't block the buttons beneath.
            setTouchable(Touchable.disabled);

            loading = new Image("loading-text");
            addActor(loading);
        }

        @Override
        public void layout() {
            super.layout();

            // Width is 1.5 times the screen width and height at least 1.5 times the screen height;
            // the overlay is then centred on the dialog.
            setSizeX(Gdx.graphics.getWidth() * 1.5f, -1f);

            if (getHeight() < Gdx.graphics.getHeight() * 1.5f) {
                setSizeX(-1f, Gdx.graphics.getHeight() * 1.5f);
            }

            setPositionX(0.5f, 0.5f, Align.center);

            loading.setSizeX(0.08f, -1f);
            loading.setPositionX(0.5f, 0.5f, Align.center);
        }
    }
}
