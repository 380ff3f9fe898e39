/*
 * Hosts the level photo, three word rows and the letter box, all taken from the GameManager
 * singleton, and places them as fractions of the screen height. It also forwards lifecycle events
 * such as pause, hide and per-frame updates to GameManager. setupStage installs Root, adds the
 * actors, then lays them out. Every layout pass, from a resize or a banner change, also re-runs
 * GameManager.loadLevel for currentLevel once localization is set up. loadLevel on this screen
 * acts only when the level number changes, so onLanguageChanged sets it to -1 to force a reload.
 */
package com.elvenex.picwords.screens.game;

import com.badlogic.gdx.math.MathUtils;

import com.jalbevio.commons.localization.Language;
import com.jalbevio.commons.localization.Localization;
import com.jalbevio.commons.scene.BaseGroup;
import com.jalbevio.commons.scene.Label;
import com.jalbevio.commons.util.ThreadUtils;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.elvenex.picwords.ads.AdManager;
import com.elvenex.picwords.level.LevelManager;
import com.elvenex.picwords.notifications.PushNotifications;
import com.elvenex.picwords.progress.LevelProgress;
import com.elvenex.picwords.progress.PlayerProgress;
import com.elvenex.picwords.screens.BackgroundScreen;
import com.elvenex.picwords.settings.Settings;

public class GameScreen extends BackgroundScreen {

    private LetterBox letterBox;
    private Word[] words;

    private int currentLevel;
    private ZoomableLevelPhotoImage levelPhoto;

    /**
     * Returns early until setupStage has created the actors. With a height of 1000, a top inset of
     * 40 and a bottom inset of 20, buffer is 0.5*(26+20)=23, so the box gets 197 and the photo
     * 327. Word height is a quarter of the gap between the photo bottom and the box top, with
     * padding at a fifth of that. A 400 gap gives 100-high words whose tops sit 20, 140 and 260
     * below the photo.
     */
    private void layoutGameElements() {
        if (words == null || letterBox == null) {
            return;
        }

        int safeInsetTop = Gdx.graphics.getSafeInsetTop();
        int safeInsetBottom = Gdx.graphics.getSafeInsetBottom();
        float bannerHeight = AdManager.getInstance().getBannerHeight();

        float letterBoxHeight = 0.22f;
        float photoHeight = 0.35f;
        float wordHeight = 0.25f;
        float wordPadding = 0.2f;
        float topHeight = 0.89f;

        float buffer = 0.5f * (safeInsetTop * 0.65f + safeInsetBottom);

        letterBoxHeight *= Gdx.graphics.getHeight();
        photoHeight *= Gdx.graphics.getHeight();
        letterBoxHeight -= buffer;
        photoHeight -= buffer;

        float topY = topHeight * Gdx.graphics.getHeight();

        levelPhoto.setSizeX(0.9f, photoHeight);
        levelPhoto.setAnchorPosition(0.5f, topY - 0.80f * safeInsetTop, Align.top);

        letterBox.setSizeX(0.96f, letterBoxHeight);
        // The box sits above the bottom inset and the banner, lifted by a tenth of its own height.
        letterBox.setPositionX(0.5f, safeInsetBottom + bannerHeight + letterBox.getHeight() * 0.1f, Align.bottom);

        float gameYStart = levelPhoto.getY();

        float yDiff = (gameYStart - letterBox.getY(Align.top));

        float wordHeightPx = wordHeight * yDiff;
        float wordPaddingPx = wordPadding * wordHeightPx;

        float wordTopY = gameYStart - wordPaddingPx;

        for (int i = 0; i < GameManager.WORD_COUNT; i++) {
            BaseGroup word = words[i];
            word.setSizeX(1.0f, wordHeightPx);
            word.setPositionX(0.5f, wordTopY - (wordHeightPx + wordPaddingPx) * i, Align.top);
        }

        // Relayout rebuilds the word contents and selection for currentLevel through GameManager.
        if (Localization.getInstance().isSetup()) {
            GameManager.getInstance().loadLevel(currentLevel);
        }
    }

    private void setupLetterBox() {
        letterBox = GameManager.getInstance().getLetterBox();
        addActor(letterBox);
    }

    private void setupLevelPhoto() {
        levelPhoto = new ZoomableLevelPhotoImage();
        addActor(levelPhoto);
    }

    private void setupWords() {
        words = GameManager.getInstance().getWords();
        for (Word word : words) {
            addActor(word);
        }
    }

    /**
     * The label layer is moved to the front before each label is added, so labels draw above the
     * other actors.
     */
    @Override
    public Label addLabel(Label label) {
        if (labelDrawLayer != null) {
            labelDrawLayer.toFront();
        }
        return super.addLabel(label);
    }

    private void updateLevelPhoto() {
        // The photo change is deferred through ThreadUtils.postRunnable rather than applied
        // inline.
        ThreadUtils.postRunnable(() -> {
            levelPhoto.setLevel(currentLevel);
        });
    }

    @Override
    public void didShow() {
        super.didShow();
        // The notification prompt is shown only from level 5 on, and only while Settings says it
        // has not been asked yet.
        if (!Settings.getInstance().hasAskedForNotifications() && currentLevel >= 5) {
            PushNotifications.askForNotifications();
        }
    }

    @Override
    public boolean hasBannerAd() {
        return true;
    }

    @Override
    public void layout(int width, int height) {
        super.layout(width, height);
        layoutGameElements();
    }

    public void loadCurrentLevel() {
        if (!PlayerProgress.getInstance().hasCompletedAllLevels()) {
            loadLevel(PlayerProgress.getInstance().getLevelProgress().level());
        } else {
            loadRandomLevel();
        }
    }

    public void loadLevel(int level) {
        if (level == currentLevel)
            return;
        currentLevel = level;
        updateLevelPhoto();
        GameManager.getInstance().loadLevel(level);
    }

    /**
     * Without a stored random level, a new one is created by drawing indices until
     * isPictureAvailable accepts one, and it is saved before loading.
     */
    public void loadRandomLevel() {
        LevelProgress levelProgress = PlayerProgress.getInstance().getRandomLevelProgress();
        if (levelProgress == null) {
            int levelCount = LevelManager.getInstance().getActiveLevelSet().getLevelCount();
            levelProgress = new LevelProgress(Localization.getInstance().getLanguage());
            int rand = 0;
            do {
                rand = MathUtils.random(levelCount - 1);
            } while (!LevelManager.getInstance().isPictureAvailable(rand));
            levelProgress.setLevel(rand);
            PlayerProgress.getInstance().setRandomLevelProgress(levelProgress);
        }
        loadLevel(levelProgress.level());
    }

    @Override
    protected void onBannerHeightChanged(float bannerHeight) {
        super.onBannerHeightChanged(bannerHeight);
        layoutGameElements();
    }

    @Override
    public void onLanguageChanged(Language language) {
        super.onLanguageChanged(language);
        // Set to -1 so the next loadLevel is not skipped by its same-level guard.
        currentLevel = -1;
        if (Localization.getInstance().isSetup())
            loadCurrentLevel();
    }

    @Override
    public void pause() {
        super.pause();
        GameManager.getInstance().pauseGame();
    }

    @Override
    public Label removeLabel(Label label) {
        return super.removeLabel(label);
    }

    @Override
    public void render(float dt) {
        super.render(dt);
        GameManager.getInstance().update(dt);
    }

    @Override
    public void setupStage() {
        // Root is installed before the base setup and the game actors are added.
        stage.setRoot(new Root());

        super.setupStage();

        // The photo, words and box must all exist before layoutGameElements, or it returns without
        // placing anything.
        setupLevelPhoto();
        setupWords();
        setupLetterBox();

        layoutGameElements();
    }

    /**
     * Called by GameManager on every letter move or selection change: the photo zooms out and
     * labels stay on top.
     */
    protected void movedLetter() {
        levelPhoto.zoomOut();
        if (labelDrawLayer != null) {
            labelDrawLayer.toFront();
        }
    }

    @Override
    public void willHide() {
        super.willHide();
        levelPhoto.zoomOut();
        // Zooming out and storing the tracker keep the photo state and play statistics from
        // carrying past the screen.
        GameManager.getInstance().leaveGameScreen();
    }

    @Override
    public void willShow() {
        super.willShow();
        updateLevelPhoto();
    }

    /**
     * A non-transforming screen-size table whose culling area extends half a screen beyond each
     * edge, from -w/2 across 2w. Whenever its children change or it lays out again, it moves the
     * photo to the front so the photo covers the words and the box.
     */
    private class Root extends Table {
        public Root() {
            setTransform(false);
            setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
            setCullingArea(new com.badlogic.gdx.math.Rectangle(-getWidth() * 0.5f, -getHeight() * 0.5f, getWidth() * 2.0f, getHeight() * 2.0f));
        }

        @Override
        protected void childrenChanged() {
            super.childrenChanged();
            if (levelPhoto != null) {
                levelPhoto.toFront();
            }
        }

        @Override
        public void layout() {
            super.layout();
            if (levelPhoto != null) {
                levelPhoto.toFront();
            }
        }
    }
}
