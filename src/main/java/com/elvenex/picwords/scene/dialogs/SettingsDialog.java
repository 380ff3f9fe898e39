package com.elvenex.picwords.scene.dialogs;

import com.jalbevio.commons.AppConfig;
import com.jalbevio.commons.account.apple.AppleAuthenticationManager;
import com.jalbevio.commons.audio.AudioManager;
import com.jalbevio.commons.billing.CouponManager;
import com.jalbevio.commons.facebook.FacebookLoginListener;
import com.jalbevio.commons.facebook.FacebookManager;
import com.jalbevio.commons.facebook.FacebookSettings;
import com.jalbevio.commons.facebook.FacebookUserProfile;
import com.jalbevio.commons.localization.Language;
import com.jalbevio.commons.localization.Localization;
import com.jalbevio.commons.privacy.PrivacyManager;
import com.jalbevio.commons.scene.BaseWidget;
import com.jalbevio.commons.scene.BaseWidgetGroup;
import com.jalbevio.commons.scene.Image;
import com.jalbevio.commons.scene.Label;
import com.jalbevio.commons.scene.Table;
import com.jalbevio.commons.scene.TextButton;
import com.jalbevio.commons.scene.dialogs.Dialog;
import com.jalbevio.commons.scene.dialogs.DialogManager;
import com.jalbevio.commons.screens.ScreenManager;
import com.jalbevio.commons.screens.Transition;
import com.jalbevio.commons.util.SizeUtils;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.elvenex.picwords.ads.AdManager;
import com.elvenex.picwords.localization.L;
import com.elvenex.picwords.notifications.PushNotifications;
import com.elvenex.picwords.progress.PlayerProgress;
import com.elvenex.picwords.scene.LanguageButton;
import com.elvenex.picwords.scene.Switch;
import com.elvenex.picwords.screens.game.GameManager;
import com.elvenex.picwords.screens.menu.MainMenuScreen;
import com.elvenex.picwords.utils.AppUtils;

import java.util.Set;

import com.badlogic.gdx.graphics.Colors;

import org.robovm.pods.Callback1;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;

public class SettingsDialog extends Dialog
{
    /**
     * Looked up once by name from the libGDX Colors registry when the class loads, and shared by
     * every separator line.
     */
    private static final Color SEPARATOR_COLOR = Colors.get("LIGHT_BLUE");

    /**
     * Rows and separators are kept apart from the container's children so layout can size each one
     * and populate can drop them all before rebuilding.
     */
    private final Array<Row> rows = new Array<>();
    private final Array<Image> separators = new Array<>();
    private Table container;
    private Label playerName;
    private Label version;
    private Label copyright;
    private BaseWidget couponSection;
    private Label redeemCoupon;
    /**
     * Kept so the login or logout label can be rewritten after a sign-in change; both fields are
     * reassigned on every populate, and appleRow stays unset while Apple sign-in is unavailable.
     */
    private ButtonRow facebookRow;
    private ButtonRow appleRow;

    /**
     * Returns its argument so a caller can cast the result to SwitchRow and reach the switch
     * without a temporary variable.
     */
    private Row addRow(Row row)
    {
        this.rows.add(row);
        this.container.add(row);
        // Ending the table row after each cell stacks rows and separators vertically, one per
        // line.
        this.container.row();
        return row;
    }

    private void addSeparator()
    {
        Image separator = new Image("fill");
        separator.setColor(SEPARATOR_COLOR);
        this.separators.add(separator);
        this.container.add(separator);
        this.container.row();
    }

    /**
     * The coupon label is created on every platform, so layout and onLanguageChanged can touch it,
     * but it is attached only off iOS; the click area is attached everywhere.
     */
    private void setupInfos()
    {
        Color color = Color.GRAY;
        addActor(this.playerName = new Label(Align.left, color));

        this.redeemCoupon = new Label(Align.left, color);
        if (Gdx.app.getType() != Application.ApplicationType.iOS) {
            addActor(this.redeemCoupon);
        }

        this.couponSection = new BaseWidget();
        this.couponSection.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The dialog stays in its loading state until the coupon manager calls endLoading
                // back, whatever the outcome.
                startLoading();
                CouponManager.getInstance().redeemCoupon(SettingsDialog.this::endLoading);
            }
        });
        addActor(this.couponSection);

        addActor(this.version = new Label("v" + AppConfig.getInstance().getAppVersion(), Align.right, color));
        addActor(this.copyright = new Label("© Acme Games", Align.right, color));
    }

    /**
     * The availability guard keeps this from touching appleRow when populate never built it.
     */
    private void updateAppleButton()
    {
        if (AppleAuthenticationManager.getInstance().isAvailable()) {
            appleRow.button.setText(L.loc(AppleAuthenticationManager.getInstance().isLoggedIn() ? "dialog.settings.provider.logout" : "dialog.settings.provider.login"));
        }
    }

    private void updateFacebookButton()
    {
        this.facebookRow.button.setText(L.loc(FacebookManager.getInstance().isLoggedIn() ? "dialog.settings.provider.logout" : "dialog.settings.provider.login"));
    }

    /**
     * Height is the larger of 40% of the screen or 1.15 row heights per row, plus 10% of the
     * screen, capped at 95% of the screen minus banner and safe insets. Example: a 1000-pixel
     * screen with no insets gives Row.HEIGHT 60; nine rows give 621, above 400, so 721, under the
     * 950 cap. The row count is whatever the last populate left.
     */
    public float getDialogHeight()
    {
        float height = Math.max(Gdx.graphics.getHeight() * 0.4f, Row.HEIGHT * this.rows.size * 1.15f) + Gdx.graphics.getHeight() * 0.1f;
        height = Math.min(Gdx.graphics.getHeight() * 0.95f - AdManager.getInstance().getBannerHeight() - Gdx.graphics.getSafeInsetTop() - Gdx.graphics.getSafeInsetBottom(), height);
        return height;
    }

    public float getDialogWidth()
    {
        // In landscape the width is fixed at 0.6; otherwise the base class decides.
        return SizeUtils.isLandscape() ? 0.6f : super.getDialogWidth();
    }

    public String getTitle()
    {
        return L.loc("dialog.settings.title");
    }

    public void layout()
    {
        super.layout();
        // Positions run after super.layout, so they override whatever the base class placed.
        setPositionX(0.5f, 0.52f, Align.center);
        this.container.setSizeX(0.95f, 0.8f);
        this.container.setPositionX(0.5f, 0.9f, Align.top);
        for (Row row : this.rows) {
            row.setSizeX(1.0f, Row.HEIGHT);
        }
        for (Image separator : this.separators) {
            // Separators take 85% of the dialog's own width and a fixed height of 2.
            separator.setSize(getWidth() * 0.85f, 2.0f);
        }
        this.playerName.setSizeX(0.45F, 0.02F);
        // On iOS the coupon label is not shown, so the player name drops into its slot at 0.035;
        // elsewhere it sits above the coupon line at 0.07.
        this.playerName.setPositionX(0.05F, Gdx.app.getType() == Application.ApplicationType.iOS ? 0.035f : 0.07f, Align.bottomLeft);

        this.redeemCoupon.setSizeX(0.45F, 0.02F);
        this.redeemCoupon.setPositionX(0.05F, 0.035f, Align.bottomLeft);
        // The click area is wider and taller than the coupon label and starts further left, so
        // taps near the text also count.
        this.couponSection.setSizeX(0.5F, 0.08F);
        this.couponSection.setPositionX(0.01F, 0.02f, Align.bottomLeft);

        this.version.setSizeX(0.45F, 0.02F);
        this.version.setPositionX(0.95F, 0.07F, Align.bottomRight);
        this.copyright.setSizeX(0.45F, 0.02F);
        this.copyright.setPositionX(0.95F, 0.035F, Align.bottomRight);
    }

    /**
     * Rebuilding the rows is how every row title and button label picks up the new language, since
     * populate re-reads each localized key.
     */
    public void onLanguageChanged(Language language)
    {
        super.onLanguageChanged(language);
        this.redeemCoupon.setText(L.loc("dialog.shop.coupon"));
        // populate recreates facebookRow and appleRow with the default login text, so the two
        // updates must follow it to restore the real sign-in state.
        populate();
        updateFacebookButton();
        updateAppleButton();
    }

    public void populate()
    {
        // All three collections are emptied before anything is added; skipping one would leave
        // stale rows being laid out or duplicated in the table.
        this.rows.clear();
        this.separators.clear();
        this.container.clearChildren();
        addRow(new LanguageRow());
        addSeparator();

        ((SwitchRow)addRow(new SwitchRow("dialog.settings.sound", soundOn ->
                AudioManager.getInstance().setSoundOn(soundOn)))).getSwitchButton()
                .setOn(AudioManager.getInstance().isSoundOn(), false);
        addSeparator();

        ((SwitchRow)addRow(new SwitchRow("dialog.settings.notifications", on ->
                PushNotifications.setNotificationsOn(on)))).getSwitchButton()
                .setOn(PushNotifications.areNotificationsOn(), false);
        addSeparator();

        addRow(this.facebookRow = new ButtonRow("dialog.settings.facebook", "dialog.settings.provider.login", "white", () ->
        {
            // A tap logs out at once when signed in; otherwise it starts a login and leaves the
            // loading state from each listener callback.
            FacebookManager facebookManager = FacebookManager.getInstance();
            if (facebookManager.isLoggedIn()) {
                facebookManager.logout();
                updateFacebookButton();
            } else {
                startLoading();
                facebookManager.login(new FacebookLoginListener()
                {
                    public void onCancel() {
                        endLoading();
                    }

                    public void onError() {
                        endLoading();
                        // The label is refreshed on error as well as on success because the
                        // manager's logged-in state is read again either way; a cancel leaves the
                        // label as it was.
                        updateFacebookButton();
                    }

                    public void onSuccess(FacebookUserProfile facebookUserProfile, Set<String> declinedPermissions) {
                        endLoading();
                        updateFacebookButton();
                    }
                });
            }
        }));
        addSeparator();

        if (AppleAuthenticationManager.getInstance().isAvailable())
        {
            // The row and its separator exist only where Apple sign-in is available, so the row
            // count and the dialog height differ by platform.
            addRow(this.appleRow = new ButtonRow("dialog.settings.apple", "dialog.settings.provider.login", "white", () ->
            {
                AppleAuthenticationManager appleAuthenticationManager = AppleAuthenticationManager.getInstance();
                if (appleAuthenticationManager.isLoggedIn()) {
                    appleAuthenticationManager.logout();
                    updateAppleButton();
                } else {
                    startLoading();
                    // The callback ignores credentials and error and just ends loading and
                    // re-reads the logged-in state for the label.
                    appleAuthenticationManager.login((credentials, error) ->
                    {
                        endLoading();
                        updateAppleButton();
                    });
                }
            }));
            addSeparator();
        }

        addRow(new ButtonRow("dialog.settings.restart_level", "dialog.settings.restart_level.button", "orange", () ->
                DialogManager.getInstance().showConfirm(L.loc("dialog.settings.restart_level.confirm.title"), L.loc("dialog.settings.restart_level.confirm.message"), L.loc("dialog.no"), L.loc("dialog.yes"), null, alertDialog ->
                {
                    // The lambda passed last to showConfirm restarts the level and then hides a
                    // dialog.
                    GameManager.getInstance().restartLevel();
                    DialogManager.getInstance().hideDialog();
                })));
        addSeparator();

        addRow(new ButtonRow("dialog.settings.reset", "dialog.settings.reset.button", "white", () ->
                DialogManager.getInstance().showConfirm(L.loc("dialog.settings.reset.confirm.title"), L.loc("dialog.settings.reset.confirm.message"), L.loc("dialog.no"), L.loc("dialog.yes"), null, alertDialog ->
                {
                    // The reset action goes through the same confirmation before clearing player
                    // progress.
                    PlayerProgress.getInstance().reset();
                    DialogManager.getInstance().hideDialog();
                })));
        addSeparator();

        addRow(new ButtonRow("dialog.settings.support", "dialog.settings.mail", "orange", () ->
                AppUtils.writeEmail("help@support.example", AppUtils.getDefaultEmailSubject(), "Please write in English.")));
        addSeparator();

        addRow(new ArrowRow("dialog.settings.privacy_settings", () ->
        {
            PrivacyManager.getInstance().showPrivacySettingsDialog(userConsented ->
            {
                // Without consent the app switches to the main menu with a fade, asks that screen
                // to show its consent help dialog, and hides this dialog; with consent the ad
                // banner is shown.
                if (!userConsented) {
                    ScreenManager.getInstance().changeScreen(MainMenuScreen.class, Transition.fade).showConsentHelpDialog();
                    DialogManager.getInstance().hideDialog(this);
                } else {
                    AdManager.getInstance().showBanner();
                }
            });
        }));
    }

    protected void setup()
    {
        // setup runs once, so the container and footer labels live for the dialog's lifetime while
        // populate replaces only the container's contents.
        this.container = new Table();
        this.addActor(this.container);
        this.container.setSizeX(0.95f, 0.8f);

        setupInfos();
    }

    protected void willShow()
    {
        super.willShow();
        populate();
        // The displayed name falls back to Guest when the profile has none, and names over 20
        // characters are cut to 20 plus an ellipsis; a 25-character name shows as 23 characters.
        String name = FacebookSettings.getInstance().getUserProfile().getName();
        if (name == null) {
            name = "Guest";
        } else if (name.length() > 20) {
            name = name.substring(0, 20) + "...";
        }

        this.playerName.setText(name);
        updateFacebookButton();
        updateAppleButton();
    }

    /**
     * Base for every settings line: a left-aligned title plus, for rows that report themselves
     * tappable, a highlight overlay and touch handling that calls onTap.
     */
    private static abstract class Row extends BaseWidgetGroup
    {
        /**
         * Computed once when the class first loads, as 6% of the screen height minus the top
         * inset; it does not follow later screen size changes. A 1000-pixel screen with no inset
         * gives 60.
         */
        public static final float HEIGHT = (Gdx.graphics.getHeight() - Gdx.graphics.getSafeInsetTop()) * 0.06f;
        public static final Color TEXT_COLOR = new Color(0.8784314f, 0.90588236f, 0.92156863f, 1.0f);

        Label title;
        private Image highlight;

        public Row()
        {
            addActor(this.title = new Label(null, Align.left, TEXT_COLOR));

            // isTappable is called from this constructor before any subclass field is assigned, so
            // an override must return a value that does not depend on the subclass's own fields.
            if (isTappable())
            {
                this.highlight = new Image("fill");
                this.highlight.setColor(TEXT_COLOR);
                this.highlight.setAlpha(0f);
                // The highlight must not take touches itself, or it would capture the row's events
                // once brought to the front.
                this.highlight.setTouchable(Touchable.disabled);
                addActor(this.highlight);
                setTouchable(Touchable.enabled);
                addListener(new InputListener()
                {
                    @Override
                    public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
                        highlight.clearActions();
                        highlight.addAction(Actions.alpha(0.6f, 0.1f));
                        // Returning true claims the touch so that scene2d sends the matching
                        // touchUp to this listener.
                        return true;
                    }

                    @Override
                    public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
                        highlight.clearActions();
                        highlight.addAction(Actions.fadeOut(0.1f));
                        // Only count it as a tap when released inside the row
                        if ((x >= 0) && (x < getWidth()) && (y >= 0) && (y < getHeight()))
                        {
                            onTap();
                            AudioManager.getInstance().playSound("click");
                        }
                    }
                });
            }
        }

        public boolean isTappable()
        {
            return false;
        }

        public void layout()
        {
            super.layout();

            // Only tappable rows own a highlight; for the others it was never created.
            if (isTappable())
            {
                this.highlight.setSizeX(0.95f, 0.8f);
                this.highlight.setPositionX(0.5f, 0.5f, Align.center);
                // Brought to the front on each layout so the fading overlay draws above the title
                // and any other children.
                this.highlight.toFront();
            }

            this.title.setSizeX(0.6f, 0.25f);
            this.title.setPositionX(0.05f, 0.5f, Align.left);
        }

        protected void onTap() {}

        public void setTitle(String key, Object... objects)
        {
            this.title.setText(L.loc(key, objects));
        }
    }

    private static class ArrowRow extends Row
    {
        private final Runnable callback;
        private final Image arrow;

        public ArrowRow(String titleKey, Runnable callback)
        {
            setTitle(titleKey);
            this.callback = callback;

            this.arrow = new Image("table-arrow");
            addActor(this.arrow);
        }

        public boolean isTappable()
        {
            return true;
        }

        public void layout()
        {
            super.layout();

            // Widens the title beyond the base size because the arrow takes less room than a
            // button or switch.
            this.title.setSizeX(0.78f, 0.25f);
            this.title.setPositionX(0.05f, 0.5f, Align.left);
            this.arrow.setSizeX(-1, 0.55f);
            this.arrow.setPositionX(0.93f, 0.5f, Align.right);
        }

        protected void onTap()
        {
            this.callback.run();
        }
    }

    private static class SwitchRow extends Row
    {
        private final Switch switchButton;

        /**
         * The callback receives the switch's new state on each change; populate sets the initial
         * state afterwards through getSwitchButton.
         */
        public SwitchRow(String titleKey, Callback1<Boolean> callback)
        {
            setTitle(titleKey);
            this.switchButton = new Switch();
            this.switchButton.addChangeListener(callback);
            addActor(this.switchButton);
        }

        public Switch getSwitchButton()
        {
            return this.switchButton;
        }

        public void layout()
        {
            super.layout();
            this.switchButton.setSizeX(-1.0F, 0.7F);
            this.switchButton.setPositionX(0.8F, 0.5F, Align.center);
        }
    }

    private static class LanguageRow extends Row
    {
        private final LanguageButton button = new LanguageButton();

        public LanguageRow()
        {
            this.button.setLanguage(Localization.getInstance().getLanguage());
            addActor(this.button);
            // Opening the language picker happens from the button only; the row itself is not
            // tappable.
            this.button.addListener(new ClickListener()
            {
                public void clicked(InputEvent event, float x, float y) {
                    DialogManager.getInstance().showDialog(LanguageSelectDialog.class);
                    AudioManager.getInstance().playSound("click");
                }
            });
            // Called once at construction so the title shows the current language's localized name
            // before any language change arrives.
            onLanguageChanged(Localization.getInstance().getLanguage());
        }

        public void layout()
        {
            super.layout();
            this.button.setSizeX(0.2F, 0.75F);
            this.button.setPositionX(0.8F, 0.5F, Align.center);
        }

        public void onLanguageChanged(Language language)
        {
            super.onLanguageChanged(language);
            setTitle("dialog.settings.language", language.getLocalizedName());
        }
    }

    /**
     * A titled row with a styled text button on the right; the button's click listener runs the
     * action, so the row itself stays non-tappable and has no highlight.
     */
    private static class ButtonRow extends Row
    {
        private final TextButton button;

        public ButtonRow(String titleKey, String buttonTextKey, String style, Runnable clickListener)
        {
            setTitle(titleKey);

            // The button label is localized once here; a language change is reflected only because
            // populate builds new rows.
            this.button = new TextButton(L.loc(buttonTextKey), style);
            addActor(this.button);
            this.button.addListener(new ClickListener()
            {
                public void clicked(InputEvent event, float x, float y)
                {
                    clickListener.run();
                }
            });
        }

        public void layout()
        {
            super.layout();
            this.button.setSizeX(0.3F, 0.75F);
            this.button.setPositionX(0.8F, 0.5F, Align.center);
        }
    }
}
