/*
 * Builds and runs the main menu: a level photo, play button, Facebook button, optional Apple
 * button and bonus button, created in setupStage and placed relative to each other on each layout.
 * Every button goes through onButtonClick, which needs privacy consent, asking for it when
 * missing, before buttonAction starts a game or a login. Login callbacks record sign-ups, give the
 * Facebook reward once, hide the matching button, and start a game when firstLaunch is set.
 * willShow sets firstLaunch when no consent exists yet, so a first login leads straight into play.
 * showCurrentLevel refreshes the photo on show and on language change.
 */
package com.elvenex.picwords.screens.menu;

import com.jalbevio.commons.account.AccountManager;
import com.jalbevio.commons.account.apple.AppleAuthenticationCredentials;
import com.jalbevio.commons.account.apple.AppleAuthenticationManager;
import com.jalbevio.commons.events.EventManager;
import com.jalbevio.commons.facebook.FacebookManager;
import com.jalbevio.commons.graphics.AppSkin;
import com.jalbevio.commons.localization.Language;
import com.jalbevio.commons.notifications.NotificationUtils;
import com.jalbevio.commons.privacy.PrivacyManager;
import com.jalbevio.commons.scene.Button;
import com.jalbevio.commons.scene.ImageButton;
import com.jalbevio.commons.scene.TextButton;
import com.jalbevio.commons.scene.dialogs.DialogManager;
import com.jalbevio.commons.screens.Navigation;
import com.jalbevio.commons.screens.ScreenManager;
import com.jalbevio.commons.util.SizeUtils;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.elvenex.picwords.RemoteConfig;
import com.elvenex.picwords.ads.AdManager;
import com.elvenex.picwords.billing.Earnable;
import com.elvenex.picwords.events.Events;
import com.elvenex.picwords.level.LevelManager;
import com.elvenex.picwords.localization.L;
import com.elvenex.picwords.progress.PlayerProgress;
import com.elvenex.picwords.scene.AppNavigationBar;
import com.elvenex.picwords.screens.BackgroundScreen;
import com.elvenex.picwords.screens.game.GameScreen;

import org.robovm.pods.mobile.SocialNetwork;

public class MainMenuScreen extends BackgroundScreen {

    /**
     * Set in willShow to true while consent is missing; login callbacks then call playGame right
     * after signing in.
     */
    private boolean firstLaunch;
    private LoadingLevelPhotoImage photo;
    private Button playButton;
    private TextButton facebookButton;
    private TextButton appleButton;
    private BonusButton bonusButton;

    /**
     * Login callback for Apple: non-null credentials mean success, and an exception is only
     * printed, not shown to the player.
     */
    private void appleConnect(AppleAuthenticationCredentials result, Exception exception) {
        boolean success = (result != null);
        if(success) Events.signUp(SocialNetwork.Apple);
        if(exception != null) exception.printStackTrace();

        // Buttons are only changed while this screen is active; otherwise a full layout runs,
        // which sets visibility again from the managers' login state.
        if (ScreenManager.getInstance().getActiveScreen() == this) {
            appleButton.setVisible(!success);
            if (firstLaunch) playGame();
        } else {
            layout(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        }
    }

    private void buttonAction(ButtonAction action) {
        switch (action) {
            case PLAY:
                // Authentication is only started here; playGame runs straight away without waiting
                // for it to finish.
                if (!AccountManager.getInstance().isRegistered()) {
                    AccountManager.getInstance().authenticate();
                }

                playGame();
                break;
            case FACEBOOK:
                if (!FacebookManager.getInstance().isLoggedIn()) {
                    FacebookManager.getInstance().login();
                }
                break;
            case APPLE:
                if (!AppleAuthenticationManager.getInstance().isLoggedIn()) {
                    AppleAuthenticationManager.getInstance().login(this::appleConnect);
                }
                break;
        }
    }

    private void facebookConnect(boolean loggedIn, boolean freshLogin) {
        // Only a fresh login counts as a sign-up, not a restored session, and the progress flag
        // keeps the credit reward to one time per player.
        if (loggedIn && freshLogin) {
            Events.signUp(SocialNetwork.Facebook);

            if (!PlayerProgress.getInstance().isFacebookSignUpRewarded()) {
                Earnable.FacebookConnect.earn();
                NotificationUtils.showCreditsNotification(RemoteConfig.getInstance().getReward(Earnable.FacebookConnect));
                PlayerProgress.getInstance().setFacebookSignUpRewarded();
            }
        }

        if (ScreenManager.getInstance().getActiveScreen() == this) {
            facebookButton.setVisible(!loggedIn);
            if (firstLaunch) playGame();
        } else {
            layout(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        }
    }

    private float getBannerHeight() {
        // Room kept for the banner: 1.1 times its height plus the bottom safe inset, e.g. 50 * 1.1
        // + 34 = 89; zero when the screen has no banner.
        return hasBannerAd() ? AdManager.getInstance().getBannerHeight() * 1.1f + Gdx.graphics.getSafeInsetBottom() : 0f;
    }

    private void onButtonClick(ButtonAction action) {
        // No action runs without consent; if the dialog is refused, the help dialog is shown and
        // the click is dropped.
        if (PrivacyManager.getInstance().hasConsent()) {
            buttonAction(action);
        } else {
            PrivacyManager.getInstance().showConsentDialog((result) -> {
                if (result) {
                    buttonAction(action);
                } else {
                    showConsentHelpDialog();
                }
            });
        }
    }

    private void playGame() {
        // Three cases: all levels done pushes a random level, an available picture pushes the
        // current level, and otherwise the menu only refreshes its photo.
        if (PlayerProgress.getInstance().hasCompletedAllLevels()) {
            // Completed all levels before, play a random one
            ScreenManager.getInstance().<GameScreen>pushScreen(GameScreen.class).loadRandomLevel();
        } else {
            // Check for current level picture, play the level or show the current level photo
            if (LevelManager.getInstance().isPictureAvailable(PlayerProgress.getInstance().getLevelProgress().level())) {
                ScreenManager.getInstance().<GameScreen>pushScreen(GameScreen.class).loadCurrentLevel();
            } else {
                showCurrentLevel();
            }
        }
    }

    private void positionBonusButton() {
        // Callers can reach this before setupBonusButton has run; in that case it does nothing.
        if (bonusButton != null) {
            float bannerHeight = getBannerHeight();
            bonusButton.setSizeX(Gdx.graphics.getHeight() * 0.11f, 0.14f);
            // Anchored bottom-right at 95% of the width, lifted above the banner by 5% of its own
            // height, e.g. 89 + 100 * 0.05 = 94.
            bonusButton.setPositionX(0.95f, bannerHeight + bonusButton.getHeight() * 0.05f, Align.bottomRight);
        }
    }

    private void setupAppleButton() {
        // The Apple button is only created when the platform offers it, so appleButton can stay
        // null and every later use checks for that.
        if (AppleAuthenticationManager.getInstance().isAvailable()) {
            appleButton = new TextButton(null, "apple");
            addActor(appleButton);
            appleButton.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    onButtonClick(ButtonAction.APPLE);
                }
            });
        }
    }

    private void setupBonusButton() {
        bonusButton = new BonusButton();
        addActor(bonusButton);
        addLabel(bonusButton.getLabel());
    }

    private void setupFacebookButton() {
        facebookButton = new TextButton(null, "facebook");
        addActor(facebookButton);
        facebookButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                onButtonClick(ButtonAction.FACEBOOK);
            }
        });
    }

    private void setupPlaySection() {
        photo = new LoadingLevelPhotoImage();
        addActor(photo);
        addLabel(photo.getLevelBadge().getLabel());
        photo.setDrawAtMaxWidth(true);

        // Tapping the photo does the same as the play button.
        photo.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                onButtonClick(ButtonAction.PLAY);
            }
        });

        playButton = new ImageButton("play-icon", "green");
        addActor(playButton);
        playButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                onButtonClick(ButtonAction.PLAY);
            }
        });
    }

    private void updateLevelPhoto() {
        photo.setToCurrentLevel();
        // The photo may change size for a new level, so it is centred again horizontally while
        // keeping its current y.
        photo.setPositionX(0.5f, photo.getY(), Align.bottom);
    }

    @Override
    public void didShow() {
        super.didShow();

        EventManager.getInstance().runStartActions();
    }

    @Override
    public boolean displaysNavigationBar() {
        // The navigation bar shows only once consent exists; willShow and onBannerHeightChanged
        // reuse this for firstLaunch and the bonus button's visibility.
        return PrivacyManager.getInstance().hasConsent();
    }

    @Override
    public boolean hasBannerAd() {
        return true;
    }

    @Override
    public void layout(int width, int height) {
        super.layout(width, height);

        // Screen size
        float topSpace = (AppNavigationBar.HEIGHT() + 0.9f * Gdx.graphics.getSafeInsetTop());
        // The space under the navigation bar and 90% of the top safe inset, which the photo height
        // is derived from.
        float availableScreenHeight = Gdx.graphics.getHeight() - topSpace;
        boolean landscape = SizeUtils.isLandscape();

        // Facebook/Apple button
        boolean facebookLoggedIn = FacebookManager.getInstance().isLoggedIn();
        boolean appleLoggedIn = AppleAuthenticationManager.getInstance().isLoggedIn();

        // Play button
        float playButtonHeightToWidth = 0.13f;
        if (!landscape) {
            playButtonHeightToWidth = 0.12f;
        }

        // Calculate sizes. The width is the most limited of the two
        float imgHeight = availableScreenHeight * 0.5f;
        // The narrower of half the width and 40% of the height, e.g. on 1080x1920 min(540, 768) =
        // 540.
        float imgWidth = Math.min(Gdx.graphics.getWidth() * 0.5f, Gdx.graphics.getHeight() * 0.4f);

        playButton.setSizeX(imgWidth, playButtonHeightToWidth);
        playButton.setPositionX(0.5f, 0.5f, Align.center);

        photo.setSizeX(0.95f, imgHeight * 0.75f);
        photo.setPositionX(0.5f, 0.5f, Align.bottom);

        float fbButtonWidth = imgWidth * 1.2f;
        // The same kind of value as the play button's, scaled by 0.7, e.g. 0.12 * 0.7 = 0.084 in
        // portrait.
        float fbButtonHeight = playButtonHeightToWidth * 0.7f;
        facebookButton.setSizeX(fbButtonWidth, fbButtonHeight);
        // While the button has actions running, its position and alpha are left alone so layout
        // does not cut the animation short.
        if (!facebookButton.hasActions()) {
            facebookButton.setPositionX(0.5f, playButton.getY() - playButton.getHeight() * 0.2f, Align.top);
            facebookButton.setAlpha(1);
        }
        facebookButton.setVisible(!facebookLoggedIn);

        if (appleButton != null) {
            appleButton.setSizeX(fbButtonWidth, fbButtonHeight);
            if (!appleButton.hasActions()) {
                // The Apple button hangs below the Facebook button with a gap of 15% of the play
                // button's height.
                appleButton.setPositionX(0.5f, facebookButton.getY() - playButton.getHeight() * 0.15f, Align.top);
                appleButton.setAlpha(1);
            }
            appleButton.setVisible(!appleLoggedIn);
        }

        positionBonusButton();
    }

    @Override
    protected void onBannerHeightChanged(float height) {
        if (bonusButton != null) {
            positionBonusButton();
            // A banner change also re-applies the bonus button's visibility, which needs consent.
            bonusButton.setVisible(displaysNavigationBar());
        }
    }

    @Override
    public void onLanguageChanged(Language language) {
        super.onLanguageChanged(language);

        // Elements are only set up once a skin is loaded
        if (AppSkin.getInstance().isSetup()) {
            showCurrentLevel();

            // The Facebook label depends on whether an Apple button exists beside it.
            String connectText = L.loc(appleButton != null ? "menu.button.facebook.signin" : "menu.button.connect");
            facebookButton.setText(connectText);

            if (appleButton != null) {
                appleButton.setText(L.loc("menu.button.apple.signin"));
            }
        }
    }

    @Override
    public void setupStage() {
        super.setupStage();

        setupPlaySection();
        setupFacebookButton();
        setupAppleButton();
        setupBonusButton();

        // Registered once per stage setup; facebookConnect then handles every later login change.
        FacebookManager.getInstance().registerConnectListener(this::facebookConnect);
    }

    public void showConsentHelpDialog() {
        DialogManager.getInstance().showAlert(L.loc("dialog.consent.title"), L.loc("dialog.consent.message"));
    }

    public void showCurrentLevel() {
        if (PlayerProgress.getInstance().hasCompletedAllLevels()) {
            // Completed all levels before, load a random one
            ScreenManager.getInstance().<GameScreen>getScreen(GameScreen.class).loadRandomLevel();
            updateLevelPhoto();
        } else {
            // Check for current level picture
            if (LevelManager.getInstance().isPictureAvailable(PlayerProgress.getInstance().getLevelProgress().level())) {
                updateLevelPhoto();
            }
        }
    }

    @Override
    public void willHide() {
        super.willHide();
        ((AppNavigationBar) Navigation.getInstance().getNavigationBar()).hideSettingsButton();
    }

    @Override
    public void willShow() {
        super.willShow();
        ((AppNavigationBar) Navigation.getInstance().getNavigationBar()).showSettingsButton();

        // Read before showCurrentLevel, so a login that finishes while consent was missing at show
        // time moves straight into a game.
        firstLaunch = !displaysNavigationBar();
        bonusButton.setVisible(displaysNavigationBar());

        showCurrentLevel();
    }

    private enum ButtonAction {
        PLAY,
        FACEBOOK,
        APPLE
    }

}
