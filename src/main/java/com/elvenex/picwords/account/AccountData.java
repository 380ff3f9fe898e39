/*
 * Holds the player's synced account state (earned credits, used hints, credit balance and a level
 * index per language) and merges it with copies that come from registration or from the server.
 * init copies the balance from PlayerProgress and subscribes updateCredits, so each later balance
 * change is mirrored and persisted. The merge methods mostly keep the larger value, push the
 * results into PlayerProgress, AdManager and LevelManager, and call the superclass last. A private
 * lock guards the progress map, which both updateProgress and updateFromServer write.
 */
package com.elvenex.picwords.account;

import com.jalbevio.commons.account.AbstractAccountData;
import com.jalbevio.commons.account.AccountDataComparison;
import com.jalbevio.commons.account.AccountDataComparison.ComparisonType;
import com.jalbevio.commons.graphics.AppSkin;
import com.jalbevio.commons.localization.Language;
import com.jalbevio.commons.screens.ScreenManager;
import com.elvenex.picwords.ads.AdManager;
import com.elvenex.picwords.level.LevelManager;
import com.elvenex.picwords.progress.LevelProgress;
import com.elvenex.picwords.progress.PlayerProgress;
import com.elvenex.picwords.screens.menu.MainMenuScreen;

import java.util.HashMap;
import java.util.Map;

public class AccountData extends AbstractAccountData<AccountData> {

    @AccountDataComparison(ComparisonType.BIGGER)
    int earnedCredits;
    @AccountDataComparison(ComparisonType.BIGGER)
    int usedHints;

    @AccountDataComparison(ComparisonType.NOT_EQUAL)
    int credits;

    /**
     * Highest level index per language. It can be null until something writes it, so every writer
     * creates the map lazily while holding the lock.
     */
    Map<Language, Integer> progress;

    /**
     * Monitor for the progress map only; the int counters are changed without it.
     */
    private final transient Object lock = new Object();

    AccountData() {
    }

    public static AccountData getInstance() {
        // Casts the base class's singleton, so this throws ClassCastException if that singleton is
        // not an AccountData.
        return (AccountData) AbstractAccountData.getInstance();
    }

    /**
     * Listener subscribed in init: it stores each new balance reported by PlayerProgress and
     * persists it.
     */
    private void updateCredits(int newAmount) {
        credits = newAmount;
        store();
    }

    public void addEarnedCredits(int credits) {
        this.earnedCredits += credits;
        store();
    }

    public int getUsedHints() {
        return usedHints;
    }

    @Override
    protected void init() {
        super.init();
        // Takes the current balance before subscribing, so the field is correct even if no change
        // event ever fires.
        credits = PlayerProgress.getInstance().getAvailableCredits();
        PlayerProgress.getInstance().listenForCreditsAmountChanged(this::updateCredits);
    }

    /**
     * Updates the progress of the current player
     *
     * @param levelProgress the progress to update, can be {@code null} to reset it. {@code levelProgress} can be {@code null}
     */
    public void updateProgress(LevelProgress levelProgress) {
        synchronized (lock) {
            // A null argument replaces the map with an empty one, persists it while still holding
            // the lock, and returns early.
            if (levelProgress == null) {
                this.progress = new HashMap<>();
                store();
                return;
            }
            if (progress == null) {
                progress = new HashMap<>();
            }
            // Overwrites the stored index even with a lower level, unlike the merge in
            // updateFromServer, which only raises it.
            progress.put(levelProgress.language, levelProgress.level());
        }
        store();
    }

    public void useHint() {
        usedHints++;
        store();
    }

    @Override
    public AccountData newDataForRegistration() {
        AccountData accountData = super.newDataForRegistration();
        accountData.credits = PlayerProgress.getInstance().getAvailableCredits();
        return accountData;
    }

    @Override
    public void updateFromRegistration(AccountData newAccountData) {
        // If the incoming account has no used hints, the larger balance wins: local 50 and
        // incoming 30 keep 50, while local 20 and incoming 80 give 80. Otherwise the incoming
        // balance replaces the local one and all free credits are marked as earned.
        if (newAccountData.usedHints == 0) {
            credits = PlayerProgress.getInstance().getAvailableCredits();
            if (newAccountData.credits > credits) {
                credits = newAccountData.credits;
            }
        } else {
            credits = newAccountData.credits;
            PlayerProgress.getInstance().setAllFreeCreditsEarned();
        }

        PlayerProgress.getInstance().setCredits(credits);

        if (newAccountData.premium) {
            AdManager.getInstance().removeAds();
        }
        super.updateFromRegistration(newAccountData);
    }

    @Override
    public void updateFromServer(AccountData newAccountData) {
        // The server can overwrite credits and premium only on a forced update.
        if (newAccountData.forceUpdate) {
            PlayerProgress.getInstance().setCredits(newAccountData.credits);
            this.premium = newAccountData.premium;

            if (newAccountData.premium) {
                AdManager.getInstance().removeAds();
            }
        }

        int randomSeed = newAccountData.randomSeed;
        // A seed of zero or below is ignored.
        if (randomSeed > 0 && randomSeed != this.randomSeed) {
            this.randomSeed = randomSeed;
            // reshuffle the levels since the seed changed
            LevelManager.getInstance().reshuffleLevels();
        }

        boolean completedLevels = false;
        Map<Language, Integer> levelProgress = newAccountData.progress;
        if (levelProgress != null) {
            for (Map.Entry<Language, Integer> entry : levelProgress.entrySet()) {
                Language language = entry.getKey();
                Integer levelIndex = entry.getValue();
                if (levelIndex == null) {
                    continue;
                }

                synchronized (lock) {
                    // A language with no stored entry counts as -1, so a server index of 0 is
                    // still recorded. Otherwise the larger index is kept: stored 4 and server 7
                    // gives 7, while server 3 keeps 4.
                    int currentLevelIndex = -1;
                    if (progress != null) {
                        Integer storedLevelIndex = progress.get(language);
                        if (storedLevelIndex != null) {
                            currentLevelIndex = storedLevelIndex;
                        }
                    } else {
                        progress = new HashMap<>();
                    }
                    if (levelIndex > currentLevelIndex) {
                        progress.put(language, levelIndex);
                    }
                }

                LevelProgress localProgress = PlayerProgress.getInstance().getLevelProgress(language);
                // Local progress is also only raised. completedLevels becomes true only when a
                // local level moves forward, and that alone triggers the store and the screen
                // refresh below.
                if (levelIndex > localProgress.level()) {
                    localProgress.setLevel(levelIndex);
                    completedLevels = true;
                }
            }
        }

        if (completedLevels) {
            store();
            // Refreshes the main menu if it is the active screen; otherwise switches to it once
            // the skin is set up.
            if (ScreenManager.getInstance().getActiveScreen() instanceof MainMenuScreen) {
                ScreenManager.getInstance().getScreen(MainMenuScreen.class).showCurrentLevel();
            } else if (AppSkin.getInstance().isSetup()) {
                ScreenManager.getInstance().changeScreen(MainMenuScreen.class);
            }
        }

        // Counters merge by keeping the larger value.
        if (newAccountData.usedHints > this.usedHints) {
            this.usedHints = newAccountData.usedHints;
        }
        if (newAccountData.earnedCredits > this.earnedCredits) {
            this.earnedCredits = newAccountData.earnedCredits;
        }
        super.updateFromServer(newAccountData);
    }

}
