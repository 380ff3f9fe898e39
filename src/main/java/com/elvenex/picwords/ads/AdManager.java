/*
 * Manages one banner, one or two interstitials, an app-open ad, a rewarded ad and a Tapjoy
 * offerwall behind a single lazily created instance. setup() registers a network setup listener
 * and then asks for AdMob and, if configured, Tapjoy; each network's success callback creates and
 * loads that network's ads, so every show method reports false until then. Each ad's listener
 * reloads it after it is hidden and retries failed loads on a timer. Rewarded ads and the
 * offerwall share one pending result callback, which is consumed by the first result that reaches
 * it. The pause and resume hooks decide when an app-open ad appears, and banner height changes are
 * pushed to registered listeners.
 */
package com.elvenex.picwords.ads;

import com.badlogic.gdx.math.MathUtils;

import com.jalbevio.commons.AppConfig;
import com.jalbevio.commons.Manager;
import com.jalbevio.commons.audio.AudioManager;
import com.jalbevio.commons.notifications.NotificationUtils;
import com.jalbevio.commons.privacy.PrivacyManager;
import com.jalbevio.commons.scene.dialogs.DialogManager;
import com.jalbevio.commons.screens.AbstractScreen;
import com.jalbevio.commons.screens.ScreenManager;
import com.jalbevio.commons.util.Debug;
import com.jalbevio.commons.util.ThreadUtils;
import com.jalbevio.commons.util.TimerUtils;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.elvenex.picwords.RemoteConfig;
import com.elvenex.picwords.account.AccountData;
import com.elvenex.picwords.billing.Earnable;
import com.elvenex.picwords.events.Events;
import com.elvenex.picwords.progress.PlayerProgress;
import com.elvenex.picwords.scene.dialogs.ShopDialog;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.robovm.pods.Callback1;
import org.robovm.pods.Platform;
import org.robovm.pods.ads.Ad;
import org.robovm.pods.ads.AdListener;
import org.robovm.pods.ads.AdsManager;
import org.robovm.pods.ads.AdsNetwork;
import org.robovm.pods.ads.AdsNetworkSetupListener;
import org.robovm.pods.ads.AppOpenAd;
import org.robovm.pods.ads.BannerAd;
import org.robovm.pods.ads.BannerPosition;
import org.robovm.pods.ads.BannerTransitionType;
import org.robovm.pods.ads.IncentivizedAd;
import org.robovm.pods.ads.InterstitialAd;
import org.robovm.pods.ads.Offerwall;

public class AdManager extends Manager {
    public static final String TAG = "AdManager";

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static AdManager instance;

    /**
     * Set at the end of setup(); it blocks a second setup and keeps getBannerHeight at 0 before
     * setup.
     */
    private boolean isSetup;
    /**
     * Set when an app-open ad shows, so the resume that follows that ad clears the flag instead of
     * showing another app-open ad.
     */
    private boolean justShowedAd;

    /**
     * Milliseconds from pause(). It starts at 0, so a resume with no earlier pause always passes
     * the delay check.
     */
    private long pauseTime;
    /**
     * Chosen by showVideo; when false, a granted reward still fires the watch event and reports
     * success but adds no credits and does not count toward the daily limit.
     */
    private boolean rewardVideo = true;

    private final AppConfig.AdMobConfig admobConfig;
    private BannerAd bannerAd;
    private Offerwall offerwall;
    private IncentivizedAd incentivizedAd;
    private InterstitialAd staticInterstitialAd;
    private InterstitialAd videoInterstitialAd;
    private AppOpenAd appOpenAd;

    private final Array<Callback1<Float>> bannerHeightChangeListeners;
    /**
     * Last height sent to listeners, starting at 0; compared against the new height before any
     * listener is notified.
     */
    private float currentBannerHeight;

    /**
     * Holds at most one pending callback. Each show call overwrites it, and incentiveFinished
     * clears it after the first delivery.
     */
    private Callback1<Boolean> incentiveListener;

    private AdManager() {
        admobConfig = AppConfig.getInstance().getAdmobConfig();
        bannerHeightChangeListeners = new Array<>();
    }

    /**
     * Returns local midnight of today in epoch milliseconds. It serves as a day key that is
     * compared for equality with the stored last watch day, so two times on the same calendar day
     * give the same value.
     */
    private long getCurrentDay() {
        final Calendar calendar = new GregorianCalendar();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime().getTime();
    }

    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }

        return instance;
    }

    /**
     * Posts the result through ThreadUtils and checks for null again inside the runnable. When
     * both a success and a failure path fire for one ad, the first runnable to run takes the
     * listener and the later one finds null and does nothing.
     */
    private void incentiveFinished(final boolean success) {
        if (incentiveListener != null) {
            ThreadUtils.postRunnable(() -> {
                if (incentiveListener != null) {
                    incentiveListener.invoke(success);
                    incentiveListener = null;
                }
            });
        }
    }

    /**
     * Notifies listeners only when the height moved beyond the MathUtils tolerance, so repeated
     * show calls with the same height cause no relayout.
     */
    private void invokeBannerHeightChangeListeners() {
        ThreadUtils.postRunnable(() -> {
            final float bannerHeight = getBannerHeight();
            if (!MathUtils.isEqual(currentBannerHeight, bannerHeight)) {
                currentBannerHeight = bannerHeight;

                for (final Callback1<Float> listener : bannerHeightChangeListeners) {
                    listener.invoke(getBannerHeight());
                }
            }
        });
    }

    /**
     * The app-open ad reloads after each hide so that a fresh ad is ready for the next resume.
     * Each ad listener in this class keeps its own retry counter.
     */
    private void setupAppOpenAd() {
        appOpenAd = AdsManager.getInstance().createAppOpenAd(AdsNetwork.AdMob, admobConfig.getAppOpenAdUnitId());
        appOpenAd.setListener(new AdListener() {
            private int loadRetries;

            @Override
            public void onClick(final Ad ad) {
                Debug.log(TAG, "App open ad clicked!");
            }

            @Override
            public void onHide(final Ad ad) {
                Debug.log(TAG, "App open ad hidden!");
                appOpenAd.load();
            }

            @Override
            public void onLoad(final Ad ad) {
                Debug.log(TAG, "App open ad loaded!");
                loadRetries = 0;
            }

            @Override
            public void onLoadError(final Ad ad) {
                Debug.err(TAG, "App open ad failed to load!");
                loadRetries++;
                // Failures 1 to 4 schedule another load after a delay of 5. The fifth failure
                // resets the counter and stops, so the next load only happens when showAppOpenAd
                // finds the ad not ready.
                if (loadRetries < 5) {
                    TimerUtils.schedule(() -> appOpenAd.load(), 5);
                } else {
                    loadRetries = 0;
                }
            }

            @Override
            public void onShow(final Ad ad) {
                // This is set even when showAppOpenAd is called without a listener, so any
                // app-open show makes the next resume skip.
                justShowedAd = true;

                Debug.log(TAG, "App open ad shown!");

                Events.showedInterstitial();
            }

            @Override
            public void onShowError(final Ad ad) {
                Debug.err(TAG, "App open ad failed to show!");
            }
        });

        appOpenAd.load();
    }

    /**
     * The banner sits at the bottom. Once loaded, it shows only when ads are on and the active
     * screen wants a banner; otherwise it stays hidden.
     */
    private void setupBannerAd() {
        bannerAd = AdsManager.getInstance().createBannerAd(AdsNetwork.AdMob, admobConfig.getBannerAdUnitId());
        bannerAd.setPosition(BannerPosition.Bottom);
        bannerAd.setListener(new AdListener() {
            private int loadRetries;

            @Override
            public void onClick(Ad ad) {
                Debug.log(TAG, "Banner clicked!");
            }

            @Override
            public void onHide(Ad ad) {
                Debug.log(TAG, "Banner hidden!");
            }

            @Override
            public void onLoad(Ad ad) {
                Debug.log(TAG, "Banner loaded!");
                loadRetries = 0;

                final AbstractScreen screen = ScreenManager.getInstance().getActiveScreen();
                if (areAdsOn() && screen != null && screen.hasBannerAd()) {
                    showBanner();
                } else {
                    hideBanner();
                }
            }

            @Override
            public void onLoadError(Ad ad) {
                Debug.err(TAG, "Banner failed to load!");
                loadRetries++;
                // Unlike the other ads, the banner never gives up. After five quick retries it
                // waits 60 and starts a new cycle of five.
                if (loadRetries < 5) {
                    TimerUtils.schedule(bannerAd::load, 5);
                } else {
                    TimerUtils.schedule(bannerAd::load, 60);
                    loadRetries = 0;
                }
            }

            @Override
            public void onShow(Ad ad) {
                Debug.log(TAG, "Banner shown!");

                // The banner's real height is often only known once it is shown, so the height
                // listeners are re-checked here.
                invokeBannerHeightChangeListeners();
            }

            @Override
            public void onShowError(Ad ad) {
                Debug.err(TAG, "Banner failed to show!");
            }
        });

        bannerAd.load();
    }

    /**
     * Audio is paused while the rewarded ad is on screen and resumed when it is hidden.
     */
    private void setupIncentivizedAd() {
        incentivizedAd = AdsManager.getInstance().createIncentivizedAd(AdsNetwork.AdMob, admobConfig.getRewardedAdUnitId());
        incentivizedAd.setListener(new AdListener() {
            private int loadRetries;

            @Override
            public void onClick(Ad ad) {
                Debug.log(TAG, "Incentivized ad clicked!");
            }

            @Override
            public void onHide(Ad ad) {
                Debug.log(TAG, "Incentivized ad hidden!");

                AudioManager.getInstance().resume();

                incentivizedAd.load();
                // A hide always reports failure. If the reward result was posted first, its
                // success runnable has already consumed the listener, so this failure runnable
                // finds null and does nothing.
                incentiveFinished(false);
            }

            @Override
            public void onLoad(Ad ad) {
                Debug.log(TAG, "Incentivized ad loaded!");
                loadRetries = 0;
            }

            @Override
            public void onLoadError(Ad ad) {
                Debug.err(TAG, "Incentivized ad failed to load!");
                loadRetries++;
                if (loadRetries < 5) {
                    TimerUtils.schedule(incentivizedAd::load, 10);
                } else {
                    loadRetries = 0;
                }
            }

            @Override
            public void onShow(Ad ad) {
                Debug.log(TAG, "Incentivized ad shown!");

                AudioManager.getInstance().pause();
            }

            @Override
            public void onShowError(Ad ad) {
                Debug.err(TAG, "Incentivized ad failed to show!");
                incentiveFinished(false);
            }
        });
        incentivizedAd.setIncentivizedResultListener((ad, rewarded, amount) -> {
            if (rewarded) {
                // Starts as the amount the SDK reports. It is replaced by the game's own video
                // reward when rewardVideo is set, and the event below receives whichever value
                // applies.
                double credits = amount;

                if (rewardVideo) {
                    credits = Earnable.Video.getReward();
                    rewardCredits(credits);
                    AccountData.getInstance().addEarnedCredits((int) credits);

                    int watches = PlayerProgress.getInstance().getTodaysVideoWatches();
                    // The counter wraps to 0 on the last allowed watch. With a maximum of 3, the
                    // counter goes 0→1, 1→2, then 2→0, and the stored day becomes today, which
                    // isVideoWaitingOver reads as the limit being reached.
                    watches = watches < RemoteConfig.getInstance().getMaxVideoWatchesPerDay() - 1 ? watches + 1 : 0;

                    PlayerProgress.getInstance().setLastVideoWatchDay(getCurrentDay());
                    PlayerProgress.getInstance().setTodaysVideoWatches(watches);

                    Debug.log(TAG, "Video ad rewarded: " + credits);
                }

                Events.watchedVideo(credits);

                incentiveFinished(true);
            } else {
                // When the reward is declined, a reload is requested at once so another attempt
                // can follow.
                incentivizedAd.load();

                incentiveFinished(false);
            }
        });

        incentivizedAd.load();
    }

    /**
     * The static interstitial is always created. The video interstitial is created only when a
     * video ad unit id is configured; otherwise its field stays null and showInterstitial falls
     * back to the static one.
     */
    private void setupInterstitialAds() {
        final AdsManager adsManager = AdsManager.getInstance();

        staticInterstitialAd = adsManager.createInterstitialAd(AdsNetwork.AdMob, admobConfig.getStaticAdUnitId());
        staticInterstitialAd.setListener(new AdListener() {
            private int loadRetries;

            @Override
            public void onClick(Ad ad) {
                Debug.log(TAG, "Static interstitial clicked!");
            }

            @Override
            public void onHide(Ad ad) {
                Debug.log(TAG, "Static interstitial hidden!");
                staticInterstitialAd.load();
            }

            @Override
            public void onLoad(Ad ad) {
                Debug.log(TAG, "Static interstitial loaded!");
                loadRetries = 0;
            }

            @Override
            public void onLoadError(Ad ad) {
                Debug.err(TAG, "Static interstitial failed to load!");
                loadRetries++;
                if (loadRetries < 5) {
                    // Up to four retries with a delay of 5, then the counter resets. After that, a
                    // reload comes only from showInterstitial when no interstitial is ready.
                    TimerUtils.schedule(staticInterstitialAd::load, 5);
                } else {
                    loadRetries = 0;
                }
            }

            @Override
            public void onShow(Ad ad) {
                Debug.log(TAG, "Static interstitial shown!");

                Events.showedInterstitial();
            }

            @Override
            public void onShowError(Ad ad) {
                Debug.err(TAG, "Static interstitial failed to show!");
            }
        });

        staticInterstitialAd.load();

        if (admobConfig.getVideoAdUnitId() != null) {
            videoInterstitialAd = adsManager.createInterstitialAd(AdsNetwork.AdMob, admobConfig.getVideoAdUnitId());
            videoInterstitialAd.setListener(new AdListener() {
                private int loadRetries;

                @Override
                public void onClick(Ad ad) {
                    Debug.log(TAG, "Video interstitial clicked!");
                }

                @Override
                public void onHide(Ad ad) {
                    Debug.log(TAG, "Video interstitial hidden!");

                    videoInterstitialAd.load();
                }

                @Override
                public void onLoad(Ad ad) {
                    Debug.log(TAG, "Video interstitial loaded!");
                    loadRetries = 0;
                }

                @Override
                public void onLoadError(Ad ad) {
                    Debug.err(TAG, "Video interstitial failed to load!");
                    loadRetries++;
                    if (loadRetries < 5) {
                        TimerUtils.schedule(videoInterstitialAd::load, 5);
                    } else {
                        loadRetries = 0;
                    }
                }

                @Override
                public void onShow(Ad ad) {
                    Debug.log(TAG, "Video interstitial shown!");

                    Events.showedInterstitial();
                }

                @Override
                public void onShowError(Ad ad) {
                    Debug.err(TAG, "Video interstitial failed to show!");
                }
            });

            videoInterstitialAd.load();
        }
    }

    /**
     * The offerwall uses the Tapjoy placement named "Offerwall". Credits do not come from show or
     * hide; they arrive through the reward listener after a rewards request.
     */
    private void setupOfferwall() {
        offerwall = AdsManager.getInstance().createOfferwall(AdsNetwork.Tapjoy, "Offerwall");
        offerwall.setListener(new AdListener() {
            private int loadRetries;

            @Override
            public void onClick(final Ad ad) {
                Debug.log(TAG, "Offerwall clicked!");
            }

            @Override
            public void onHide(Ad ad) {
                Debug.log(TAG, "Offerwall hidden!");

                // Closing the offerwall reports success at once and schedules a rewards request
                // after 3.5, so offers completed inside it can be credited.
                TimerUtils.schedule(AdManager.this::requestOfferwallRewards, 3.5f);

                incentiveFinished(true);

                offerwall.load();
            }

            @Override
            public void onLoad(final Ad ad) {
                Debug.log(TAG, "Offerwall loaded!");

                // Refreshes an open shop dialog so it can reflect that the offerwall is now
                // loaded.
                updateShopDialog();

                loadRetries = 0;
            }

            @Override
            public void onLoadError(final Ad ad) {
                Debug.err(TAG, "Offerwall failed to load!");
                // A load failure also fails any pending result callback, not only one set by
                // showOfferwall.
                incentiveFinished(false);

                loadRetries++;
                if (loadRetries < 5) {
                    TimerUtils.schedule(offerwall::load, 10);
                } else {
                    loadRetries = 0;
                }
            }

            @Override
            public void onShow(final Ad ad) {
                Debug.log(TAG, "Offerwall ad shown!");
            }

            @Override
            public void onShowError(final Ad ad) {
                Debug.err(TAG, "Offerwall failed to show!");

                incentiveFinished(false);
            }
        });
        // The lambda parameter named offerwall shadows the field. Only positive amounts are
        // credited, and the credited value is at least 1.
        offerwall.setRewardListener((offerwall, amount) -> {
            Debug.log(TAG, "Offerwall rewarded: " + amount);

            if (amount > 0) {
                final int credits = (int) Math.max(1, amount);

                rewardCredits(credits);
                Events.completedOffer(offerwall.getNetwork(), credits);

                AccountData.getInstance().addEarnedCredits(credits);
            }
        });

        offerwall.load();
    }

    /**
     * Runs through ThreadUtils and repopulates the shop dialog only when it exists and is shown.
     */
    private void updateShopDialog() {
        ThreadUtils.postRunnable(() -> {
            final ShopDialog shopDialog = DialogManager.getInstance().getDialog(ShopDialog.class);
            if (shopDialog != null && shopDialog.isShown()) {
                shopDialog.populate();
            }
        });
    }

    /**
     * Truncates to an int of at least 1 before adding credits. For example, 0.5 gives 1 and 12.7
     * gives 12.
     */
    private void rewardCredits(final double rawCredits) {
        ThreadUtils.postRunnable(() -> {
            final int credits = (int) Math.max(1, rawCredits);
            PlayerProgress.getInstance().addCredits(credits);

            NotificationUtils.showCreditsNotification(credits);
        });
    }

    /**
     * Premium accounts see no ads; every show and height method checks this first.
     */
    public boolean areAdsOn() {
        return AccountData.getInstance().isPremium() == false;
    }

    /**
     * Returns 0 when ads are off or before setup. When the banner reports height 0 or does not
     * exist, it falls back to 90 on Android screens taller than 720 pixels and 50 elsewhere; for
     * example, a 1080-pixel Android screen gives 90 and iOS gives 50.
     */
    public float getBannerHeight() {
        if (areAdsOn() && isSetup) {
            float height = bannerAd != null ? (float) bannerAd.getHeight() : 0;
            if (height == 0) {
                if (Gdx.app.getType() == Application.ApplicationType.Android && Gdx.graphics.getHeight() > 720) {
                    height = 90f;
                } else {
                    height = 50f;
                }
            }

            return height;
        }

        return 0;
    }

    public void hideBanner() {
        if (bannerAd != null) {
            bannerAd.hide(BannerTransitionType.FADE);
        }
    }

    /**
     * The callback runs on the platform UI thread, not the render thread, and gets false when the
     * ad is missing or not loaded.
     */
    public void isIncentivizedAdAvailable(final Callback1<Boolean> onAvailableCallback) {
        Platform.getPlatform().runOnUIThread(() -> onAvailableCallback.invoke(incentivizedAd != null && incentivizedAd.isReady()));
    }

    public boolean isNetworkInitialized(final AdsNetwork network) {
        return AdsManager.getInstance().isNetworkInitialized(network);
    }

    public void isOfferwallAvailable(final Callback1<Boolean> onAvailableCallback) {
        Platform.getPlatform().runOnUIThread(() -> onAvailableCallback.invoke(offerwall != null && offerwall.isReady()));
    }

    /**
     * An existing but unready ad triggers a load and reports false. When the ad field is null, the
     * result is whether AdMob is initialized, so callers such as showVideo still check the field
     * themselves.
     */
    public void isRewardedVideoAvailable(final Callback1<Boolean> onAvailableCallback) {
        Platform.getPlatform().runOnUIThread(() -> {
            if (incentivizedAd != null && incentivizedAd.isReady() == false) {
                incentivizedAd.load();

                if (onAvailableCallback != null) {
                    onAvailableCallback.invoke(false);
                }
                return;
            }

            if (onAvailableCallback != null) {
                onAvailableCallback.invoke(isNetworkInitialized(AdsNetwork.AdMob));
            }
        });
    }

    /**
     * A count of 0 means either no watch yet today or the daily limit was reached; the stored day
     * tells them apart. Otherwise, watching is allowed while the count is below the maximum, e.g.
     * with a maximum of 3 a count of 2 returns true.
     */
    public boolean isVideoWaitingOver() {
        final int todaysVideoWatches = PlayerProgress.getInstance().getTodaysVideoWatches();
        if (todaysVideoWatches == 0) {
            return getCurrentDay() != PlayerProgress.getInstance().getLastVideoWatchDay();
        } else {
            return todaysVideoWatches < RemoteConfig.getInstance().getMaxVideoWatchesPerDay();
        }
    }

    @Override
    public void pause() {
        pauseTime = System.currentTimeMillis();
    }

    /**
     * Listeners are invoked from a ThreadUtils runnable. No removal method is present, so
     * registrations last as long as the instance.
     */
    public void registerBannerHeightChangeListener(final Callback1<Float> listener) {
        bannerHeightChangeListeners.add(listener);
    }

    /**
     * The premium flag is set before notifying listeners, so getBannerHeight, and therefore every
     * listener, sees 0.
     */
    public void removeAds() {
        hideBanner();

        AccountData.getInstance().setPremium();

        invokeBannerHeightChangeListeners();
    }

    public void requestOfferwallRewards() {
        if (offerwall != null) {
            Debug.log(TAG, "Requesting Tapjoy rewards...");
            offerwall.requestRewards();
        }
    }

    /**
     * Does nothing without privacy consent. resumeTime is pauseTime plus the configured pause in
     * seconds times 1000; for example, a pause at 100000 with a setting of 30 allows an app-open
     * ad from 130000 onward.
     */
    @Override
    public void resume() {
        if (PrivacyManager.getInstance().hasConsent()) {
            final long resumeTime = (long) (pauseTime + RemoteConfig.getInstance().getResumeAdPauseTime() * 1000.0);

            if (justShowedAd) {
                justShowedAd = false;
            } else if (System.currentTimeMillis() >= resumeTime) {
                showAppOpenAd(showed -> justShowedAd = showed);
            }

            // Every resume also asks Tapjoy for pending offerwall rewards.
            requestOfferwallRewards();
        }
    }

    /**
     * Ads are created inside the network setup callbacks, not here. The listener is registered
     * before setupNetwork is called so those callbacks reach it.
     */
    public void setup() {
        if (isSetup) {
            Debug.log(TAG, "Ad manager already setup!");
            return;
        }

        Debug.log(TAG, "Setup ad manager...");

        AdsManager.getInstance().setNetworkSetupListener(new AdsNetworkSetupListener() {
            @Override
            public void onFail(AdsNetwork adsNetwork) {
                Debug.err(TAG, "Failed to setup ad network: " + adsNetwork);
            }

            @Override
            public void onSuccess(AdsNetwork adsNetwork) {
                Debug.log(TAG, "Ad network successfully setup: " + adsNetwork);

                // The rewarded ad is created for premium users too, so they can still earn
                // credits. Banner, interstitial and app-open ads are created only if ads are on
                // when AdMob finishes setup.
                switch (adsNetwork) {
                    case AdMob:
                        if (areAdsOn()) {
                            setupBannerAd();
                            setupInterstitialAds();
                            setupAppOpenAd();
                        }

                        setupIncentivizedAd();
                        break;
                    case Tapjoy:
                        setupOfferwall();
                        break;
                }

                updateShopDialog();
            }
        });

        // Requests offerwall rewards after a delay of 10, then repeats every 2 * 60.
        TimerUtils.schedule(this::requestOfferwallRewards, 10, 2 * 60);

        if (areAdsOn()) {
            // Registered only if ads were on at setup. showBanner checks the active screen again,
            // so the banner appears only if that screen actually has a banner slot.
            ScreenManager.getInstance().registerTransitionListener((screen, previousScreen, transition, value, popping) -> {
                if (screen.hasBannerAd() == false && previousScreen.hasBannerAd()) showBanner();
                else if (previousScreen.hasBannerAd() == false) hideBanner();
            });
        }

        final AppConfig appConfig = AppConfig.getInstance();

        AdsManager.getInstance().setupNetwork(AdsNetwork.AdMob);

        final AppConfig.SingleKeyConfig tapjoyConfig = appConfig.getTapjoyConfig();
        // Tapjoy is set up only when its config exists, passing both the Android and iOS keys.
        if (tapjoyConfig != null) {
            AdsManager.getInstance().setupNetwork(AdsNetwork.Tapjoy, tapjoyConfig.android.key, tapjoyConfig.ios.key);
        }

        // Set right away even though network setup finishes asynchronously, so until the banner
        // exists getBannerHeight uses the fallback height.
        isSetup = true;
    }

    /**
     * The config array must have an even length. A later pair whose threshold is met overrides
     * earlier ones. With [0,0,5,3,20,2] and 12 games, the pairs give 0 then 3, the third is
     * skipped, and 12 % 3 == 0 returns true; with 4 games the frequency stays 0 and the result is
     * false.
     */
    public boolean shouldShowInterstitial(final int gamesPlayed) {
        if (areAdsOn() == false) {
            return false;
        }

        // Frequencies come in pairs: minimum count, then the interval that applies from there on
        final int[] adFrequencies = RemoteConfig.getInstance().getInterstitialAdFrequencies();
        int frequency = 0;
        for (int i = 0; i < adFrequencies.length; i += 2) {
            if (gamesPlayed >= adFrequencies[i]) {
                frequency = adFrequencies[i + 1];
            }
        }

        if (frequency > 0 && gamesPlayed % frequency == 0) {
            return true;
        }

        return false;
    }

    public void showAppOpenAd() {
        showAppOpenAd(null);
    }

    public void showBanner() {
        showBanner(0);
    }

    /**
     * Replaces any pending callback. When the ad is missing or not ready, a load is requested for
     * an unready ad and the callback receives false.
     */
    public void showIncentivizedAd(final Callback1<Boolean> incentiveListener) {
        this.incentiveListener = incentiveListener;

        isIncentivizedAdAvailable(available -> {
            if (incentivizedAd != null) {
                if (available) {
                    incentivizedAd.show();
                } else {
                    incentivizedAd.load();
                    incentiveFinished(false);
                }
            } else {
                incentiveFinished(false);
            }
        });
    }

    public void showInterstitial() {
        showInterstitial(null);
    }

    /**
     * Works the same way as showIncentivizedAd but for the offerwall. A success reported on close
     * does not mean credits were granted.
     */
    public void showOfferwall(final Callback1<Boolean> incentiveListener) {
        this.incentiveListener = incentiveListener;

        isOfferwallAvailable(available -> {
            if (offerwall != null) {
                if (available) {
                    offerwall.show();
                } else {
                    offerwall.load();
                    incentiveFinished(false);
                }
            } else {
                incentiveFinished(false);
            }
        });
    }

    public void showRewardedVideo(final Callback1<Boolean> incentiveListener) {
        showVideo(true, incentiveListener);
    }

    /**
     * rewardVideo is changed only when an ad actually shows, so a failed request keeps the
     * previous value.
     */
    public void showVideo(final boolean rewarded, final Callback1<Boolean> incentiveListener) {
        this.incentiveListener = incentiveListener;

        isRewardedVideoAvailable(available -> {
            if (available && incentivizedAd != null) {
                rewardVideo = rewarded;
                incentivizedAd.show();
            } else {
                incentiveFinished(false);
            }
        });
    }

    /**
     * Polls for readiness with a delay of 1.5 between checks, for 11 checks in total (counter 0 to
     * 10). After that it logs the failure and requests a reload. It stops silently once ads are
     * off, the active screen has no banner slot, or no banner exists.
     */
    private void showBanner(final int loadCounter) {
        final AbstractScreen screen = ScreenManager.getInstance().getActiveScreen();
        if (areAdsOn() && screen != null && screen.hasBannerAd() && bannerAd != null) {
            if (bannerAd.isReady()) {
                bannerAd.show(BannerTransitionType.FADE);

                invokeBannerHeightChangeListeners();
            } else {
                if (loadCounter < 10) {
                    TimerUtils.schedule(() -> showBanner(loadCounter + 1), 1.5f);
                } else {
                    Debug.err(TAG, "Banner could not be shown!");

                    bannerAd.load();
                }
            }
        }
    }

    /**
     * For premium users the listener gets false at once on the calling thread; otherwise the check
     * runs on the UI thread. True is reported right after show() is called, without waiting for
     * onShow.
     */
    public void showAppOpenAd(final Callback1<Boolean> showListener) {
        if (areAdsOn() == false) {
            if (showListener != null) {
                showListener.invoke(false);
            }

            return;
        }

        Platform.getPlatform().runOnUIThread(() -> {
            if (appOpenAd != null && appOpenAd.isReady()) {
                appOpenAd.show();

                if (showListener != null) {
                    showListener.invoke(true);
                }
            } else {
                if (this.appOpenAd != null) {
                    this.appOpenAd.load();
                }

                if (showListener != null) {
                    showListener.invoke(false);
                }
            }
        });
    }

    /**
     * The video interstitial is preferred once the player's level exceeds 15 and it is ready;
     * otherwise the static one is used. For example, at level 16 with only the static ad ready,
     * the static ad shows. When nothing is ready, only the static ad is reloaded here.
     */
    public void showInterstitial(final Callback1<Boolean> showListener) {
        if (areAdsOn() == false) {
            if (showListener != null) {
                showListener.invoke(false);
            }

            return;
        }

        Platform.getPlatform().runOnUIThread(() -> {
            if (PlayerProgress.getInstance().getLevelProgress().level() > 15 && videoInterstitialAd != null && videoInterstitialAd.isReady()) {
                videoInterstitialAd.show();

                if (showListener != null) {
                    showListener.invoke(true);
                }
            } else if (staticInterstitialAd != null && staticInterstitialAd.isReady()) {
                staticInterstitialAd.show();

                if (showListener != null) {
                    showListener.invoke(true);
                }
            } else {
                if (staticInterstitialAd != null) {
                    staticInterstitialAd.load();
                }

                if (showListener != null) {
                    showListener.invoke(false);
                }
            }
        });
    }
}
