/*
 * Shows the result of a solved level: the level photo on a board, a congratulation banner, a badge
 * that flies in, the coins earned and a play button. The caller sets the level with setLevel
 * before showing the screen. willShow passes that level to the photo and schedules the badge
 * animation for the next frame, and didHide disposes a level picture computed from the same value.
 * The play button runs startNextLevel, which asks for ad consent and then either prepares the game
 * screen with the next or a random level, opens the completion screen, or steps back further in
 * the screen graph.
 */
package com.elvenex.picwords.screens.win;

import com.badlogic.gdx.math.Interpolation;

import com.jalbevio.commons.audio.AudioManager;
import com.jalbevio.commons.localization.Language;
import com.jalbevio.commons.privacy.PrivacyManager;
import com.jalbevio.commons.scene.Button;
import com.jalbevio.commons.scene.Image;
import com.jalbevio.commons.scene.ImageButton;
import com.jalbevio.commons.scene.Label;
import com.jalbevio.commons.screens.ScreenManager;
import com.jalbevio.commons.screens.Transition;
import com.jalbevio.commons.util.SizeUtils;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.elvenex.picwords.RemoteConfig;
import com.elvenex.picwords.ads.AdManager;
import com.elvenex.picwords.billing.Earnable;
import com.elvenex.picwords.level.LevelManager;
import com.elvenex.picwords.localization.L;
import com.elvenex.picwords.progress.PlayerProgress;
import com.elvenex.picwords.scene.LevelPhotoImage;
import com.elvenex.picwords.scene.TitleBanner;
import com.elvenex.picwords.screens.BackgroundScreen;
import com.elvenex.picwords.screens.game.GameScreen;
import com.elvenex.picwords.screens.menu.MainMenuScreen;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;

public class WinScreen extends BackgroundScreen {

    private LevelPhotoImage photo;
    private Image           board;
    private Image           badge;
    private TitleBanner     banner;
    private Image           earnSection;
    private Label           earnText;
    private CoinPile        coinPile;
    private Button          button;

    /**
     * Index of the level just solved. It must be set through setLevel before the screen is shown,
     * because willShow, startNextLevel and didHide all read it.
     */
    private int currentLevel;

    private void setupBadge() {
        badge = new Image("win-badge");
        addActor(badge);
    }

    private void setupBanner() {
        banner = new TitleBanner();
        addActor(banner);
        addLabel(banner.getLabel());
    }

    private void setupButton() {
        button = new ImageButton("play-icon", "green");
        addActor(button);
        button.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeListener.ChangeEvent event, Actor actor) {
                startNextLevel();
            }
        });
    }

    private void setupEarnSection() {
        earnSection = new Image("fill");
        earnSection.setColor(0, 0, 0, 0.1f);
        addActor(earnSection);

        earnText = new Label();
        earnText.setWrap(true);
        addActor(earnText);
        addLabel(earnText);

        // Five coins make up the pile beside the earned-coins text.
        coinPile = new CoinPile(5);
        addActor(coinPile);
    }

    private void setupPhoto() {
        board = new Image("win-board");
        addActor(board);

        photo = new LevelPhotoImage(false);
        addActor(photo);
        // The photo is sized and anchored only here, and layout does not reposition it.
        photo.setSizeX(0.7f, 0.35f);
        photo.setAnchorPosition(0.5f, 0.585f, Align.bottom);
    }

    /**
     * Handles everything that has to be done if the screen gets closed and the
     * next level should be started. If the player has completed all levels,
     * this will load a random level, if a further/next level picture is available,
     * this will load the next level, etc.
     */
    private void startNextLevel() {
        // Ask for ad consent if necessary
        PrivacyManager.getInstance().showConsentDialogIfNecessary(consentHandled -> {
            // When consent was not handled, the main menu opens with a fade and is asked to show
            // its consent help dialog; otherwise the banner ad is shown. The navigation below does
            // not depend on this result.
            if (!consentHandled) {
                ScreenManager.getInstance().changeScreen(MainMenuScreen.class, Transition.fade).showConsentHelpDialog();
            } else {
                AdManager.getInstance().showBanner();
            }
        });

        int nextLevel = currentLevel + 1;

        // Special treatment after all levels have been completed
        if (PlayerProgress.getInstance().hasCompletedAllLevels()) {
            // The game screen gets a random level whether or not the completion screen follows.
            ScreenManager.getInstance().getScreen(GameScreen.class).loadRandomLevel();

            // Start the screen after game completion when all levels have been completed,
            // but there are no more levels to load
            if (nextLevel == LevelManager.getInstance().getActiveLevelSet().getLevelCount()) {
                ScreenManager.getInstance().getGraph().pop();
                ScreenManager.getInstance().getGraph().pop();
                ScreenManager.getInstance().pushScreen(GameCompletionScreen.class);
            } else {
                if (AdManager.getInstance().shouldShowInterstitial(nextLevel)) {
                    AdManager.getInstance().showInterstitial();
                }
                ScreenManager.getInstance().popScreen(Transition.swipeLeft);
            }
        } else if (LevelManager.getInstance().isPictureAvailable(nextLevel)) {
            // The next level is loaded into the game screen before this screen is popped.
            ScreenManager.getInstance().getScreen(GameScreen.class).loadLevel(nextLevel);

            // If the player should see the rate app dialog after solving a level, ignore the interstitial
            if (PlayerProgress.getInstance().shouldShowRateApp(currentLevel)) {
                PlayerProgress.getInstance().showRateAppDialog(true);
            } else if (AdManager.getInstance().shouldShowInterstitial(currentLevel)) {
                AdManager.getInstance().showInterstitial();
            }
            ScreenManager.getInstance().popScreen(Transition.swipeLeft);
        } else {
            // With no picture available for the next level, one graph entry is dropped before the
            // pop, so navigation steps back past the entry below this screen.
            ScreenManager.getInstance().getGraph().pop();
            ScreenManager.getInstance().popScreen();
        }
    }

    private void startWinAnimation() {
        AudioManager.getInstance().playSound("level_win", 0.7f);

        Interpolation badgeInterpolation = Interpolation.sineOut;
        float wantedScale;
        if (SizeUtils.isLandscape()) {
            // The badge starts scaled so it spans 80% of the screen width in landscape or 80% of
            // the height in portrait. For example, a 2000 px high portrait screen and a 200 px
            // high badge give a scale of 8.
            wantedScale = Gdx.graphics.getWidth() * 0.8f / badge.getWidth();
        } else {
            wantedScale = Gdx.graphics.getHeight() * 0.8f / badge.getHeight();
        }
        badge.setScale(wantedScale);
        // The origin is centred so the badge shrinks around its middle.
        badge.setOrigin(Align.center);
        badge.setPositionX(1.3f, 0.5f, Align.left);
        // After a 0.3 s delay, the badge shrinks to normal size while its centre moves to 80%
        // across the photo and 63% of the screen height, both over 0.3 s.
        badge.addAction(Actions.delay(0.3f,
                Actions.parallel(
                        Actions.scaleTo(1f, 1f, 0.3f, badgeInterpolation),
                        Actions.moveToAligned(photo.getX() + photo.getWidth() * 0.8f, Gdx.graphics.getHeight() * 0.63f, Align.center, 0.3f, badgeInterpolation))));
    }

    @Override
    public void didHide() {
        super.didHide();

        // We don't need the currently solved image anymore.
        LevelManager.getInstance().disposeLevelPicture(currentLevel - 1);
    }

    @Override
    public boolean displaysNavigationBar() {
        // The navigation bar is not displayed while this screen is up.
        return false;
    }

    @Override
    public boolean hasBannerAd() {
        return true;
    }

    @Override
    public void layout(int width, int height) {
        super.layout(width, height);

        float safeInsetTop = Gdx.graphics.getSafeInsetTop() * 0.5f;
        float safeInsetBottom = Gdx.graphics.getSafeInsetBottom() * 0.8f;

        // Stripes
        stripes.setPositionX(0.5f, 0.6f, Align.center);

        // Banner
        banner.setSizeX(0.95f, -1);
        // Only half of the top inset is applied here, so the banner's top sits at 98% of the
        // screen height minus half the inset.
        banner.setPositionX(0.5f, Gdx.graphics.getHeight() * 0.98f - safeInsetTop, Align.top);

        // Board
        board.setSizeX(0.9f, -1);
        board.setPositionX(0.5f, 0.58f, Align.center);

        // Badge
        badge.setSizeX(0.27f, -1);
        // The origin is derived from the current size, so it is reset after resizing. Without
        // this, the win animation's scaling would pivot off-centre.
        badge.setOrigin(Align.center);

        // Earn section
        earnSection.setSizeX(1f, 0.23f);
        earnSection.setPositionX(0.5f, 0.5f, Align.top);

        earnText.setSizeX(0.5f, 0.15f);
        // Line height follows the screen height at 3%, for example 60 on a 2000-pixel-high screen.
        earnText.setLineHeight(Gdx.graphics.getHeight() * 0.03f);
        earnText.setPositionX(0.42f, 0.39f, Align.left);

        coinPile.setSizeX(0.5f, 0.3f);
        coinPile.setPositionX(0.25f, 0.385f, Align.center);

        // Button
        button.setSizeX(0.6f, 0.13f);
        button.setPositionX(0.5f, Gdx.graphics.getHeight() * 0.15f + safeInsetBottom, Align.center);
    }

    @Override
    public void onLanguageChanged(Language language) {
        super.onLanguageChanged(language);

        banner.setText(L.locU("game.win.congratulations"));
        // The coin amount is the remote-config reward for a completed level, and it is formatted
        // in whenever the language changes.
        earnText.setText(L.loc("game.win.earned_coins", RemoteConfig.getInstance().getReward(Earnable.LevelComplete)));
    }

    public void setLevel(int currentLevel) {
        this.currentLevel = currentLevel;
    }

    @Override
    public void setupStage() {
        super.setupStage();

        // The badge is added last, so it draws above the photo, board and banner during its
        // fly-in.
        setupStripes();
        setupPhoto();
        setupBanner();
        setupEarnSection();
        setupButton();
        setupBadge();
    }

    @Override
    public void willShow() {
        super.willShow();

        // The photo is switched to the solved level each time the screen is shown.
        photo.setLevel(currentLevel);

        // Start the animation on the next frame
        Gdx.app.postRunnable(() -> startWinAnimation());
    }
}
