/*
 * Holds game tuning values with built-in defaults: ad frequencies, sync intervals, help costs,
 * rewards, video limits and which events go to the server. getInstance loads the one instance
 * through StorageManager and then keeps it. The lookup methods turn a Purchasable, an Earnable or
 * an EventType into a value, with zero or false as the answer for anything they do not list.
 */
package com.elvenex.picwords;

import com.jalbevio.commons.storage.Storage;
import com.jalbevio.commons.storage.StorageManager;
import com.elvenex.picwords.billing.Earnable;
import com.elvenex.picwords.billing.Purchasable;
import com.elvenex.picwords.events.EventType;

public class RemoteConfig extends Storage<RemoteConfig> {

    private static RemoteConfig instance;

    /**
     * getInterstitialAdFrequencies hands out this array itself, so every caller sees the same
     * array object.
     */
    private int[] interstitialAdFrequencies = {1, 3, 5, 2, 15, 1};

    /**
     * By default every event type is listed, so isEventLoggedOnServer answers true for all of
     * them.
     */
    private EventType[] loggedEvents = EventType.values();

    private float dataSaveInterval = 60;
    /**
     * 30 * 60 gives 1800, thirty times the default save interval of 60.
     */
    private float dataLoadInterval = 30 * 60;

    private int firstLetterCost = 80;
    private int randomLetterCost = 50;
    private int removeWrongLettersCost = 40;

    private int levelReward = 5;
    private int rateReward = 100;
    private int shareReward = 25;
    private int inviteReward = 3;
    private int likeFanpageReward = 100;
    private int connectReward = 100;
    private int videoReward = 3;

    private int maxVideoWatchesPerDay = 5;
    private float resumeAdPauseTime = 30;

    private boolean verifyPurchases = true;

    private RemoteConfig() {
    }

    public static RemoteConfig getInstance() {
        if (instance == null) {
            // Later calls return the cached object without asking StorageManager again.
            instance = StorageManager.getInstance().get(RemoteConfig.class);
        }
        return instance;
    }

    public int getCost(Purchasable purchasable) {
        // Stays 0 for a null Purchasable or one without a case below, so such an item costs
        // nothing.
        int cost = 0;

        if (purchasable != null) {
            switch (purchasable) {
                case HelpFirstLetter:
                    cost = firstLetterCost;
                    break;
                case HelpRandomLetter:
                    cost = randomLetterCost;
                    break;
                case HelpRemoveWrongLetters:
                    cost = removeWrongLettersCost;
                    break;
            }
        }

        return cost;
    }

    public float getDataLoadInterval() {
        return dataLoadInterval;
    }

    public float getDataSaveInterval() {
        return dataSaveInterval;
    }

    public int[] getInterstitialAdFrequencies() {
        return interstitialAdFrequencies;
    }

    public int getMaxVideoWatchesPerDay() {
        return maxVideoWatchesPerDay;
    }

    /**
     * Seconds the app must stay in the background before an app open ad is shown on resume.
     */
    public float getResumeAdPauseTime() {
        return resumeAdPauseTime;
    }

    public int getReward(Earnable earnable) {
        // Stays 0 for a null Earnable or one without a case below; with the defaults, Video gives
        // 3 and Rate gives 100.
        int reward = 0;

        if (earnable != null) {
            switch (earnable) {
                case LevelComplete:
                    reward = levelReward;
                    break;
                case FacebookConnect:
                    reward = connectReward;
                    break;
                case Invite:
                    reward = inviteReward;
                    break;
                case LikeFBFanpage:
                    reward = likeFanpageReward;
                    break;
                case Rate:
                    reward = rateReward;
                    break;
                case Share:
                    reward = shareReward;
                    break;
                case Video:
                    reward = videoReward;
                    break;
            }
        }

        return reward;
    }

    public boolean isEventLoggedOnServer(EventType eventType) {
        boolean isLogged = false;

        // A linear scan that stops at the first match; a null eventType matches only a null entry.
        for (EventType loggedEvent : loggedEvents) {
            if (loggedEvent == eventType) {
                isLogged = true;
                break;
            }
        }

        return isLogged;
    }

    public boolean shouldVerifyPurchases() {
        return verifyPurchases;
    }
}
