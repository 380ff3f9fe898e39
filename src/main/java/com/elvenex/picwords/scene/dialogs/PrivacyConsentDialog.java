/*
 * Builds a consent dialog with a title, a message, two tappable links and an accept button, all
 * showing text taken from PrivacyManager properties. setup creates the actors and attaches their
 * listeners, onLanguageChanged fills in their text, and layout sizes and places them. setup must
 * therefore run before the other two, which use the fields it assigns. Tapping a link asks
 * PrivacyManager to show the policy or the terms. Pressing the button hides the dialog through
 * DialogManager and then reports consent as true to the base class.
 */
package com.elvenex.picwords.scene.dialogs;

import com.jalbevio.commons.localization.Language;
import com.jalbevio.commons.privacy.AbstractConsentDialog;
import com.jalbevio.commons.privacy.PrivacyManager;
import com.jalbevio.commons.privacy.PrivacyProperty;
import com.jalbevio.commons.scene.Label;
import com.jalbevio.commons.scene.TextButton;
import com.jalbevio.commons.scene.dialogs.DialogManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

/**
 * 隐私政策弹窗
 */
public class PrivacyConsentDialog extends AbstractConsentDialog {

    /**
     * Colors are built from packed RGBA8888 ints, the format the libGDX Color(int) constructor
     * reads, and both links share LINK_COLOR.
     */
    private static final Color TITLE_COLOR = new Color(-578342401);
    private static final Color MESSAGE_COLOR = Color.WHITE;
    private static final Color LINK_COLOR = new Color(1129379327);

    private Label title;
    private Label message;
    private Label ppLink;
    private Label tosLink;
    private TextButton consentButton;

    public PrivacyConsentDialog() {
        super("default");
    }

    /**
     * The dialog is hidden before handleConsent(true) is called, so whatever the base class does
     * on consent runs after the dialog is gone.
     */
    private void didConsent() {
        DialogManager.getInstance().hideDialog(this);
        handleConsent(true);
    }

    @Override
    public float getDialogHeight() {
        return 0.6f;
    }

    @Override
    public String getTitle() {
        // No title string is supplied here, and the heading text comes from the title Label
        // instead.
        return null;
    }

    @Override
    public void layout() {
        // Base layout runs first. Each actor is then placed by its center, with the second
        // coordinate falling from 0.88 for the title to 0.14 for the button, so they stack from
        // top to bottom in that order.
        super.layout();

        title.setSizeX(0.85f, 0.13f);
        title.setPositionX(0.5f, 0.88f, Align.center);
        title.setLineHeight(0.4f);

        message.setSizeX(0.92f, 0.33f);
        message.setLineHeight(0.3f);
        message.setPositionX(0.5f, 0.6f, Align.center);

        ppLink.setSizeX(0.75f, 0.031f);
        ppLink.setPositionX(0.5f, 0.37f, Align.center);

        tosLink.setSizeX(0.75f, 0.031f);
        tosLink.setPositionX(0.5f, 0.28f, Align.center);

        consentButton.setSizeX(0.6f, 0.15f);
        consentButton.setPositionX(0.5f, 0.14f, Align.center);

    }

    @Override
    public void onLanguageChanged(Language newLanguage) {
        // Text is fetched again from PrivacyManager on every language change. The labels are
        // created with null text in setup, so they stay blank until this runs.
        super.onLanguageChanged(newLanguage);

        PrivacyManager pm = PrivacyManager.getInstance();
        title.setText(pm.getPrivacyProperty(PrivacyProperty.CONSENT_TITLE));
        message.setText(pm.getPrivacyProperty(PrivacyProperty.CONSENT_MESSAGE));
        ppLink.setText(pm.getPrivacyProperty(PrivacyProperty.CONSENT_POLICY_LINK));
        tosLink.setText(pm.getPrivacyProperty(PrivacyProperty.CONSENT_TERMS_LINK));
        consentButton.setText(pm.getPrivacyProperty(PrivacyProperty.CONSENT_ACCEPT));
    }

    @Override
    protected void setup() {
        // Only the title and the message wrap, while the two links get a short fixed height in
        // layout.
        title = new Label(null, Align.center, TITLE_COLOR);
        title.setWrap(true);

        message = new Label(null, Align.center, MESSAGE_COLOR);
        message.setWrap(true);

        ppLink = new Label(null, Align.center, LINK_COLOR);
        ppLink.setTouchable(Touchable.enabled);
        tosLink = new Label(null, Align.center, LINK_COLOR);
        tosLink.setTouchable(Touchable.enabled);

        consentButton = new TextButton();

        ppLink.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                PrivacyManager.getInstance().showPrivacyPolicy();
            }
        });

        tosLink.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                PrivacyManager.getInstance().showTermsOfService();
            }
        });

        // The button reacts to its change event through a ChangeListener, whereas the two labels
        // use ClickListeners.
        consentButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeListener.ChangeEvent event, Actor actor) {
                didConsent();
            }
        });

        addActors(title, message, ppLink, tosLink, consentButton);
    }
}
