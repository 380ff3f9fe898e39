package com.elvenex.picwords.events;

import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.elvenex.commons.screens.AbstractScreen;
import com.elvenex.commons.screens.ScreenManager;
import com.elvenex.commons.util.Debug;
import com.elvenex.picwords.account.AccountManager;
import com.elvenex.picwords.progress.LevelTracker;
import com.elvenex.picwords.progress.PlayerProgress;
import com.elvenex.picwords.screens.SplashScreen;
import com.elvenex.picwords.screens.game.HelpType;
import com.elvenex.picwords.server.AppConfig;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.robovm.pods.Log;
import org.robovm.pods.ads.AdNetwork;
import org.robovm.pods.analytics.CrashlyticsEventTracker;
import org.robovm.pods.analytics.EventTracker;
import org.robovm.pods.analytics.FabricEventTracker;
import org.robovm.pods.analytics.FacebookEventTracker;
import org.robovm.pods.analytics.FlurryEventTracker;
import org.robovm.pods.billing.Transaction;
import org.robovm.pods.social.SocialNetwork;

/**
 * Singleton that sends each game event to every analytics tracker in the composite, and also to
 * EventService for types that AppConfig enables.
 */
public class EventManager {

    private static final EventManager instance = new EventManager();
    private Array<Runnable> startActions = new Array<Runnable>();
    EventTracker crashLogTracker;
    /**
     * crashLogTracker is assigned inside this initializer. Field initializers run before the
     * constructor body, so the logger below never sees it as null.
     */
    private EventTracker tracker = EventTracker.with(new FabricEventTracker(), new FlurryEventTracker(),
            new FacebookEventTracker(), new AppLovinEventTracker(), new GoogleConversionEventTracker(),
            crashLogTracker = new CrashlyticsEventTracker());


    private EventManager() {
        // Every Debug "always" message, error or not, is recorded as a crash-log event so it shows
        // up next to crash reports.
        Debug.setCustomAlwaysLogger(new Log.Logger() {
            @Override
            public void err(String tag) {
                crashLogTracker.trackEvent(tag);
            }

            @Override
            public void log(String tag) {
                crashLogTracker.trackEvent(tag);
            }
        });
    }

    public static EventManager getInstance() {
        return instance;
    }

    /**
     * The report is sent synchronously because the process ends right after. An async call would
     * be lost.
     */
    public static void handleUncaughtException(Thread thread, Throwable exception) {
        exception.printStackTrace();

        EventService.getInstance().logException(exception, true);

        // On Android the process is killed directly. System.exit still runs if that kill returns
        // or fails.
        if (Gdx.app.getType() == ApplicationType.Android) {
            killAndroid();
        }
        System.exit(0);
    }

    /**
     * Uses reflection so this compiles and runs on platforms without android.os.Process. Any
     * failure is only printed.
     */
    public static void killAndroid() {
        try {
            Class<?> processClass = Class.forName("android.os.Process");
            Method killProcess = processClass.getDeclaredMethod("killProcess", int.class);
            Method myPid = processClass.getDeclaredMethod("myPid");
            killProcess.invoke(null, myPid.invoke(null));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    public static void registerCrashReporter() {
        Thread.setDefaultUncaughtExceptionHandler((thread, exception) -> {
                handleUncaughtException(thread, exception);
        });
    }

    public void bonusCollected(int coins) {
        tracker.trackEvent("Bonus Collect", new BonusCollectEvent(coins));
    }

    public void completedOffer(AdNetwork adNetwork, double offerValue) {
        OfferwallEvent event = new OfferwallEvent(adNetwork, offerValue);
        if (AppConfig.getInstance().isEventLoggedOnServer(EventType.OfferComplete)) {
            EventService.getInstance().offerComplete(event);
        }
        tracker.trackEvent("Offer Rewarded", event);
    }

    public void invite(SocialNetwork socialNetwork, int invited) {
        tracker.trackEvent("Invite", new InviteEvent(socialNetwork, invited));
    }

    /**
     * Level and hint events stop once all levels are completed, so post-game replays don't skew
     * stats.
     */
    public void levelEnded(LevelTracker levelTracker) {
        if (!PlayerProgress.getInstance().hasCompletedAllLevels()) {
            LevelEndEvent event = new LevelEndEvent(levelTracker);
            if (AppConfig.getInstance().isEventLoggedOnServer(EventType.LevelEnd)) {
                EventService.getInstance().levelEnded(event);
            }
            tracker.trackEvent("Level End", event);
        }
    }

    public void levelStarted(int levelNumber) {
        if (!PlayerProgress.getInstance().hasCompletedAllLevels()) {
            LevelStartEvent event = new LevelStartEvent(levelNumber);
            if (AppConfig.getInstance().isEventLoggedOnServer(EventType.LevelStart)) {
                EventService.getInstance().levelStarted(event);
            }
            tracker.trackEvent("Level Start", event);
        }
    }

    public void likedFacebookFanpage() {
        tracker.trackEvent("Like Fanpage", new LikeFacebookFanpageEvent());
    }

    public void purchaseCompleted(Transaction transaction) {
        PurchaseEvent event = new PurchaseEvent(transaction);
        if (AppConfig.getInstance().isEventLoggedOnServer(EventType.Purchase)) {
            //make sure we save account data first
            AccountManager.getInstance().saveData();
            EventService.getInstance().purchaseCompleted(event);
        }
        tracker.trackEvent("Purchase", event);
    }

    public void ratedApp(boolean rating) {
        tracker.trackEvent("Rating", new RateAppEvent(rating));
    }

    /**
     * Null is ignored. The action runs at once if a non-splash screen is active. Otherwise it
     * waits for runStartActions.
     */
    public void registerStartAction(Runnable startAction) {
        if (startAction != null) {
            AbstractScreen activeScreen = ScreenManager.getInstance().getActiveScreen();
            if (activeScreen != null && !(activeScreen instanceof SplashScreen)) {
                startAction.run();
            } else {
                startActions.add(startAction);
            }
        }
    }

    /**
     * Runs queued actions in registration order, then empties the queue so each runs once.
     */
    public void runStartActions() {
        for (Runnable action : startActions) {
            action.run();
        }
        startActions.clear();
    }

    public void shared(SocialNetwork socialNetwork) {
        tracker.trackEvent("Share", new ShareEvent(socialNetwork));
    }

    public void showedInterstitial() {
        tracker.trackEvent("Showed Interstitial", new InterstitialEvent());
    }

    public void signUp(SocialNetwork socialNetwork) {
        tracker.trackEvent("Sign Up", new SignUpEvent(socialNetwork));
    }

    public void usedHint(HelpType helpType) {
        if (!PlayerProgress.getInstance().hasCompletedAllLevels()) {
            UsedHintEvent event = new UsedHintEvent(helpType);
            if (AppConfig.getInstance().isEventLoggedOnServer(EventType.HintUse)) {
                EventService.getInstance().usedHint(event);
            }
            tracker.trackEvent("Used Help", event);
        }
    }

    public void watchedVideo(double amount) {
        tracker.trackEvent("Watched Video", new VideoEvent(amount));
    }

}
