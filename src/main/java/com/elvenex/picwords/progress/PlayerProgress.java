package com.elvenex.picwords.progress;

import com.badlogic.gdx.math.MathUtils;

import com.jalbevio.commons.account.AccountManager;
import com.jalbevio.commons.localization.Language;
import com.jalbevio.commons.localization.Localization;
import com.jalbevio.commons.scene.dialogs.DialogManager;
import com.jalbevio.commons.screens.ScreenManager;
import com.jalbevio.commons.storage.Storage;
import com.jalbevio.commons.storage.StorageManager;
import com.badlogic.gdx.utils.Array;
import com.elvenex.picwords.RemoteConfig;
import com.elvenex.picwords.account.AccountData;
import com.elvenex.picwords.billing.Earnable;
import com.elvenex.picwords.events.Events;
import com.elvenex.picwords.level.LevelManager;
import com.elvenex.picwords.scene.dialogs.RateDialog;
import com.elvenex.picwords.screens.menu.MainMenuScreen;
import com.elvenex.picwords.settings.Settings;
import com.elvenex.picwords.social.IncentiveShareTimes;

import java.util.ArrayList;
import java.util.List;

import org.robovm.pods.Callback1;
import org.robovm.pods.mobile.SocialNetwork;

/**
 * Keeps track of the player data like level progress and acquired credits.
 *
 */
public class PlayerProgress extends Storage<PlayerProgress> {

    /**
     * Credit balance for a new player. reset() keeps the current credits.
     */
    private static final int START_CREDITS = 350;

    private static PlayerProgress instance;

    private int credits = START_CREDITS;
    private final List<LevelProgress> levelProgress = new ArrayList<>();
    private LevelProgress randomLevelProgress;

    private final transient Array<Callback1<Integer>> creditsAmountChangedListeners = new Array<>();

    private RewardBonus bonus = new RewardBonus();
    private IncentiveShareTimes shareTimes = new IncentiveShareTimes();

    private boolean facebookFanPageLiked;
    /**
     * Goes down by one on every show, and -1 means rated. From 3, the fourth show reaches -1,
     * which also counts as rated.
     */
    private int remainingRateAppShows = 3;
    private int todaysVideoWatches;
    private long lastVideoWatchDay;
    private boolean facebookSignUpRewarded;

    private PlayerProgress() {

    }

    public static PlayerProgress getInstance() {
        if (instance == null) {
            // Presence is checked before get. When nothing was stored yet, the loaded instance is
            // stored right away.
            boolean shouldStore = !StorageManager.getInstance().contains(PlayerProgress.class);

            instance = StorageManager.getInstance().get(PlayerProgress.class);
            if (shouldStore) {
                instance.store();
            }
        }

        return instance;
    }

    /**
     * Listeners receive the new balance and run while the lock is held.
     */
    private synchronized void reportCreditsChanged() {
        for (Callback1<Integer> creditsAmountChangedListener : creditsAmountChangedListeners) {
            creditsAmountChangedListener.invoke(credits);
        }
    }

    /**
     * @param amount The amount of credits to add.
     */
    public synchronized void addCredits(int amount) {
        setCredits(credits + amount);
    }

    /**
     * Sets the current level as completed.
     */
    public void completeLevel() {
        completeLevel(getLevelProgress().level());
    }

    /**
     * Marks a random level as completed.
     */
    public void completeRandomLevel() {
        LevelProgress levelProgress = getRandomLevelProgress();
        int levels = LevelManager.getInstance().getActiveLevelSet().getLevelCount();

        // Adds credits directly, so credit listeners are not called here.
        credits += Earnable.LevelComplete.getReward();

        int next;
        // Draws again until the level has a picture available. This needs at least one such level.
        do {
            next = MathUtils.random(levels - 1);
        } while (!LevelManager.getInstance().isPictureAvailable(next));

        levelProgress.setLevel(next);

        store();
    }

    /**
     * @return The credits the player has available.
     */
    public synchronized int getAvailableCredits() {
        return credits;
    }

    public RewardBonus getBonus() {
        return bonus;
    }

    /**
     * @return Returns the date number when the last video was played.
     */
    public long getLastVideoWatchDay() {
        return lastVideoWatchDay;
    }

    /**
     * @return Returns the player's level progress for the active language.
     */
    public LevelProgress getLevelProgress() {
        return getLevelProgress(Localization.getInstance().getLanguage());
    }

    /**
     * @return Returns the player's level progress for random levels.
     */
    public LevelProgress getRandomLevelProgress() {
        if (randomLevelProgress == null) {
            randomLevelProgress = new LevelProgress(Localization.getInstance().getLanguage());
        }

        return randomLevelProgress;
    }

    public IncentiveShareTimes getShareTimes() {
        return shareTimes;
    }

    /**
     * @return the number of videos watched today.
     */
    public int getTodaysVideoWatches() {
        return todaysVideoWatches;
    }

    /**
     * @return true, if the player has completed all levels.
     */
    public boolean hasCompletedAllLevels() {
        // Level numbers count from the first unfinished level. A value equal to the level count
        // means past the last one.
        return LevelManager.getInstance().getActiveLevelSet() != null &&
                getLevelProgress().level() >= LevelManager.getInstance().getActiveLevelSet().getLevelCount();
    }

    public boolean hasRatedApp() {
        return remainingRateAppShows < 0;
    }

    public boolean isFacebookFanPageLiked() {
        return facebookFanPageLiked;
    }

    /**
     * @return Returns true if the player already received a free credit reward for signing up
     * for Facebook.
     */
    public boolean isFacebookSignUpRewarded() {
        return facebookSignUpRewarded;
    }

    /**
     * Adds a listener that is notified about credit amount changes.
     */
    public void listenForCreditsAmountChanged(Callback1<Integer> listener) {
        creditsAmountChangedListeners.add(listener);
    }

    /**
     * Clears level, share and rate state but keeps credits and facebookSignUpRewarded. Progress is
     * stored and saved to the account before the menu refreshes.
     */
    public void reset() {
        levelProgress.clear();
        randomLevelProgress = null;
        bonus = new RewardBonus();
        shareTimes = new IncentiveShareTimes();
        facebookFanPageLiked = false;
        remainingRateAppShows = 3;
        todaysVideoWatches = 0;
        lastVideoWatchDay = 0;

        AccountData.getInstance().generateRandomSeed();
        LevelManager.getInstance().reshuffleLevels();

        // Update progress
        AccountData.getInstance().updateProgress(null);
        store();

        AccountManager.getInstance().saveData(true);

        // If the menu is already showing, it is refreshed in place. Otherwise the app switches to
        // it.
        if (ScreenManager.getInstance().getActiveScreen() instanceof MainMenuScreen) {
            ScreenManager.getInstance().getScreen(MainMenuScreen.class).showCurrentLevel();
        } else {
            ScreenManager.getInstance().changeScreen(MainMenuScreen.class);
        }
    }

    public void setAllFreeCreditsEarned() {
        for (SocialNetwork socialNetwork : SocialNetwork.values()) {
            shareTimes.share(socialNetwork);
        }

        facebookFanPageLiked = true;
        remainingRateAppShows = -1;
        // Leaves the count one below the daily maximum. With a maximum of 5 it becomes 4.
        todaysVideoWatches = RemoteConfig.getInstance().getMaxVideoWatchesPerDay() - 1;
        facebookSignUpRewarded = true;

        store();
    }

    public void setAppRated() {
        remainingRateAppShows = -1;
        store();
    }

    /**
     * Sets the amount of credits the player has available.
     */
    public synchronized void setCredits(int credits) {
        // Credits are written with storeNow and listeners are notified after the write.
        this.credits = credits;
        storeNow();
        reportCreditsChanged();
    }

    public void setFacebookFanPageLiked() {
        facebookFanPageLiked = true;
        store();
    }

    /**
     * Sets the facebook sign up reward given.
     */
    public void setFacebookSignUpRewarded() {
        facebookSignUpRewarded = true;
        store();
    }

    /**
     * @param lastVideoWatchDay the date number when the last video was played.
     */
    public void setLastVideoWatchDay(long lastVideoWatchDay) {
        this.lastVideoWatchDay = lastVideoWatchDay;
        store();
    }

    public void setRandomLevelProgress(LevelProgress progress) {
        randomLevelProgress = progress;
        store();
    }

    public void setShowedRateApp() {
        remainingRateAppShows--;
        store();
    }

    /**
     * @param todaysVideoWatches the number of videos watched today.
     */
    public void setTodaysVideoWatches(int todaysVideoWatches) {
        this.todaysVideoWatches = todaysVideoWatches;
        store();
    }

    /**
     * @return Returns true if the rate app dialog should be shown to the player.
     */
    public boolean shouldShowRateApp(int currentLevel) {
        // True for level 6 and for every multiple of 10 from 10 on, as long as the app is not
        // rated.
        return !hasRatedApp() && (currentLevel == 6 || currentLevel >= 10 && currentLevel % 10 == 0);
    }

    public void showRateAppDialog(boolean game) {
        // Counts the show before the dialog opens.
        setShowedRateApp();
        DialogManager.getInstance().showDialog(RateDialog.class).setGame(game);
    }

    /**
     * Tries to spend the specified amount of credits.
     *
     * @param spend The credits to spend.
     * @return true, if the player has enough credits.
     */
    public synchronized boolean useCredits(int spend) {
        int available = getAvailableCredits();

        // The balance is left unchanged when spend exceeds it.
        if (spend <= available) {
            available -= spend;

            setCredits(available);

            return true;
        }

        return false;
    }

    /**
     * Sets the specified level as completed, increasing the level progress if the given level
     * was the user's highest level so far.
     *
     * @param level The level to set to completed.
     */
    public void completeLevel(int level) {
        LevelProgress progress = getLevelProgress();
        // Only completing the current or a later level advances progress and gives credits. For
        // example, at level 5, completing 5 moves to 6, while completing 3 changes nothing. The
        // tracker event fires in every case.
        if (progress.level() <= level) {
            progress.setLevel(level + 1);

            credits += RemoteConfig.getInstance().getReward(Earnable.LevelComplete);

            store();

            AccountData.getInstance().updateProgress(progress);
        }

        LevelTracker tracker = Settings.getInstance().getLevelTracker();
        if (tracker != null) {
            Events.levelEnded(tracker);
        }
    }

    /**
     * @param language The language to return progress for.
     * @return Returns the player's level progress for the specified language.
     */
    public LevelProgress getLevelProgress(Language language) {
        // Languages are compared by reference. A missing entry is created and added, but it is not
        // stored here.
        for (LevelProgress progress : levelProgress) {
            if (progress.language == language) {
                return progress;
            }
        }

        LevelProgress progress = new LevelProgress(language);
        levelProgress.add(progress);
        return progress;
    }
}
