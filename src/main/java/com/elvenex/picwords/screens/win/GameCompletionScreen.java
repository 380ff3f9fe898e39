/*
 * Shows a closing screen once every level has been finished, with a banner title, a wrapped
 * message and two buttons. setupStage builds the widgets, onLanguageChanged fills in their
 * localized texts, and layout places them relative to the screen and its safe insets. The mail
 * button opens an email draft that names the current language and then switches to the main menu.
 * The continue button pops this screen. On hiding, navigation input is re-enabled and the
 * navigation bar slides so its top-left corner sits at the screen's top edge.
 */
package com.elvenex.picwords.screens.win;

import com.badlogic.gdx.math.Interpolation;

import com.jalbevio.commons.localization.Language;
import com.jalbevio.commons.localization.Localization;
import com.jalbevio.commons.scene.BaseWidgetGroup;
import com.jalbevio.commons.scene.Label;
import com.jalbevio.commons.scene.TextButton;
import com.jalbevio.commons.screens.Navigation;
import com.jalbevio.commons.screens.ScreenManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.elvenex.picwords.localization.L;
import com.elvenex.picwords.screens.BackgroundScreen;
import com.elvenex.picwords.screens.menu.MainMenuScreen;
import com.elvenex.picwords.utils.AppUtils;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;

public class GameCompletionScreen extends BackgroundScreen {

    private BaseWidgetGroup banner;
    private Label           bannerTitle;
    private Label           message;
    private TextButton      mailButton;
    private TextButton      continueButton;

    /**
     * The banner goes straight onto the stage, and the title becomes its child, so the title moves
     * with the banner.
     */
    private void setupBanner() {
        banner = new BaseWidgetGroup();
        banner.setBackground("win-banner");
        stage.addActor(banner);

        bannerTitle = new Label(Align.center, "bold");
        banner.addActor(bannerTitle);
        addLabel(bannerTitle);
    }

    private void setupButtons() {
        // Button texts start as null and are filled in by onLanguageChanged.
        mailButton = new TextButton(null, "orange");
        addActor(mailButton);
        addLabel(mailButton.getLabel());
        mailButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeListener.ChangeEvent event, Actor actor) {
                // The email body names the active language. After the draft is started, the screen
                // changes to the main menu instead of popping back.
                AppUtils.writeEmail("support@app.example", AppUtils.getDefaultEmailSubject() + ": Game completed!", "I just completed all levels in PicWords " + Localization.getInstance().getLanguage() + "!");
                ScreenManager.getInstance().changeScreen(MainMenuScreen.class);
            }
        });

        continueButton = new TextButton(null, "white");
        addActor(continueButton);
        addLabel(continueButton.getLabel());
        continueButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeListener.ChangeEvent event, Actor actor) {
                // Continue only pops this screen and takes no other step.
                ScreenManager.getInstance().popScreen();
            }
        });
    }

    private void setupMessage() {
        message = new Label(Align.topLeft, Color.WHITE);
        message.setWrap(true);
        addActor(message);
        addLabel(message);
    }

    @Override
    public void layout(int width, int height) {

        super.layout(width, height);

        // Only 80% of each safe inset is added. For example, a 100 px top inset lowers the banner
        // by 80 px.
        float safeInsetTop = Gdx.graphics.getSafeInsetTop() * 0.8f;
        float safeInsetBottom = Gdx.graphics.getSafeInsetBottom() * 0.8f;

        banner.setSizeX(0.95f, -1);
        // The banner's top edge sits at 90% of the screen height, lowered by the scaled top inset.
        banner.setPositionX(0.5f, Gdx.graphics.getHeight() * 0.9f - safeInsetTop, Align.top);

        bannerTitle.setSizeX(0.6f, 0.25f);
        bannerTitle.setPositionX(0.5f, 0.58f, Align.center);

        message.setSizeX(0.9f, 0.4f);
        message.setLineHeight(0.2f);
        message.setPositionX(0.5f, 0.5f, Align.center);

        mailButton.setSizeX(0.35f, 0.1f);
        mailButton.setPositionX(0.3f, 0.2f, Align.center);

        continueButton.setSizeX(0.35f, 0.1f);
        // Only this button's vertical position includes the scaled bottom inset: 20% of the screen
        // height plus 80% of the inset.
        continueButton.setPositionX(0.7f, Gdx.graphics.getHeight() * 0.2f + safeInsetBottom, Align.center);
    }

    @Override
    public void onLanguageChanged(Language language) {
        super.onLanguageChanged(language);

        // Texts are set here, so a language change updates all four labels without rebuilding the
        // screen.
        bannerTitle.setText(L.locU("game.complete.title"));
        message.setText(L.loc("game.complete.message"));
        mailButton.setText(L.loc("dialog.settings.mail"));
        continueButton.setText(L.loc("dialog.continue"));
    }

    @Override
    public void setupStage() {
        super.setupStage();

        setupBanner();
        setupMessage();
        setupButtons();
    }

    @Override
    public void willHide() {
        super.willHide();

        // Input is re-enabled before the bar slides over 0.3 s to put its top-left corner at the
        // screen height.
        Navigation.getInstance().enableInput();
        Navigation.getInstance().getNavigationBar().addAction(Actions.moveToAligned(0, Gdx.graphics.getHeight(), Align.topLeft, 0.3f, Interpolation.linear));
    }
}
