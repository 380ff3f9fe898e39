/*
 * Static front for analytics: each public method builds a payload object and passes it to
 * EventManager under a fixed event name. The payload constructors read level, language and credits
 * through the two helpers here or through PlayerProgress, so each event captures game state at the
 * moment it is logged.
 */
package com.elvenex.picwords.events;

import com.jalbevio.commons.account.AccountManager;
import com.jalbevio.commons.events.EventManager;
import com.jalbevio.commons.localization.Language;
import com.jalbevio.commons.localization.Localization;
import com.elvenex.picwords.progress.LevelTracker;
import com.elvenex.picwords.progress.PlayerProgress;
import com.elvenex.picwords.screens.game.HelpType;

import org.robovm.pods.ads.AdsNetwork;
import org.robovm.pods.billing.Transaction;
import org.robovm.pods.mobile.SocialNetwork;

public final class Events {

    /**
     * Every event passes through here, so a change to delivery affects all of them.
     */
    private static void logEvent(String event, Object data) {
        EventManager.getInstance().logEvent(event, data);
    }

    protected static Language getLanguageForEvents() {
        return Localization.getInstance().getLanguage();
    }

    /**
     * Turns the numeric level from PlayerProgress into a string for the payloads.
     */
    protected static String getLevelNameForEvents() {
        return String.valueOf(PlayerProgress.getInstance().getLevelProgress().level());
    }

    public static void signUp(SocialNetwork network) {
        logEvent("Sign Up", new SignUpEvent(network));
    }

    public static void bonusCollected(int reward) {
        logEvent("Bonus Collect", new BonusCollectEvent(reward));
    }

    public static void completedOffer(AdsNetwork network, double reward) {
        logEvent("Offer Rewarded", new OfferwallEvent(network, reward));
    }

    public static void watchedVideo(double reward) {
        logEvent("Watched Video", new VideoEvent(reward));
    }

    public static void likedFacebookFanpage() {
        logEvent("Like Fanpage", new LikeFacebookFanpageEvent());
    }

    public static void shared(SocialNetwork network) {
        logEvent("Share", new ShareEvent(network));
    }

    public static void ratedApp(boolean fromGame) {
        logEvent("Rating", new RateAppEvent(fromGame));
    }

    public static void invite(SocialNetwork network, int totalInvitedFriends, int newInvitedFriends) {
        logEvent("Invite", new InviteEvent(network, totalInvitedFriends, newInvitedFriends));
    }

    /**
     * Hint, level-start and level-end events are skipped once every level is complete, so replays
     * after finishing the game are not reported.
     */
    public static void usedHint(HelpType help) {
        if (PlayerProgress.getInstance().hasCompletedAllLevels()) return;
        logEvent("Used Help", new UsedHintEvent(help));
    }

    public static void levelStarted(int level) {
        if (PlayerProgress.getInstance().hasCompletedAllLevels()) return;
        logEvent("Level Start", new LevelStartEvent(level));
    }

    public static void levelEnded(LevelTracker tracker) {
        if (PlayerProgress.getInstance().hasCompletedAllLevels()) return;
        logEvent("Level End", new LevelEndEvent(tracker));
    }

    public static void showedInterstitial() {
        logEvent("Showed Interstitial", new InterstitialEvent());
    }

    /**
     * Account data is saved before the event is logged, so the purchase result is stored even if
     * logging fails.
     */
    public static void purchaseCompleted(Transaction transaction) {
        AccountManager.getInstance().saveData();
        logEvent("Purchase", new PurchaseEvent(transaction));
    }
}
