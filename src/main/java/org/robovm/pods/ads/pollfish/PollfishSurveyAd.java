/*
 * Wraps the Pollfish survey SDK as an incentivized ad. Setting an activity, including the one
 * fetched in the constructor, triggers loadAd. loadAd builds Pollfish parameters from the shared
 * static position and margin, registers callbacks, initializes Pollfish against the stored
 * activity and hides it. The callbacks set the available flag and forward events to the AdListener
 * and IncentivizedAdResultListener. Because the lambdas read the listener fields only when a
 * callback fires, listeners set after construction still receive events from the first load.
 */
package org.robovm.pods.ads.pollfish;

import android.app.Activity;

import com.pollfish.constants.Position;
import com.pollfish.main.PollFish;

import org.robovm.pods.ads.AdListener;
import org.robovm.pods.ads.AdNetwork;
import org.robovm.pods.ads.AdNetworkSetup;
import org.robovm.pods.ads.IncentivizedAd;
import org.robovm.pods.ads.IncentivizedAdResultListener;
import org.robovm.pods.android.ActivityConfigurable;
import org.robovm.pods.android.AndroidConfig;

public class PollfishSurveyAd implements IncentivizedAd, ActivityConfigurable {
    /**
     * Static, so it is shared by every instance and read again on each loadAd; a change applies
     * from the next load.
     */
    public static Position POSITION = Position.MIDDLE_LEFT;
    public static int MARGIN = 5;
    private String adId;
    private IncentivizedAdResultListener incentiveListener;
    private AdListener listener;
    private Activity activity;
    /**
     * Set to true when a survey is received, and to false when none is available or the user is
     * not eligible.
     */
    private boolean available;

    public PollfishSurveyAd(String adId) {
        this.adId = (adId == null) ? AdNetworkSetup.getKeys(AdNetwork.Pollfish)[0] : adId;
        setActivity(AndroidConfig.getActivity(this));
    }

    @Override
    public String getAdId() {
        return adId;
    }

    @Override
    public AdNetwork getAdNetwork() {
        return AdNetwork.Pollfish;
    }

    public void setIncentiveListener(IncentivizedAdResultListener listener) {
        this.incentiveListener = listener;
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isReady() {
        // Both checks must pass: the flag set by this class's callbacks and Pollfish's own
        // presence check.
        return available && PollFish.isPollfishPresent();
    }

    @Override
    public void loadAd() {
        // Every call rebuilds the parameters and re-initializes Pollfish. Callbacks registered by
        // an earlier call are replaced through the new builder rather than kept alongside it.
        PollFish.ParamsBuilder builder = new PollFish.ParamsBuilder(adId)
                .customMode(true)
                .indicatorPosition(POSITION)
                .indicatorPadding(MARGIN)
                .pollfishSurveyReceivedListener((quotaFull, surveyPrice) -> {
                    available = true;
                    if (listener != null) {
                        listener.onLoad();
                    }
                })
                .pollfishSurveyNotAvailableListener(() -> {
                    available = false;
                    if (listener != null) {
                        listener.onLoadError();
                    }
                })
                .pollfishSurveyCompletedListener((quotaFull, surveyPrice) -> {
                    if (incentiveListener != null) {
                        // The survey price reported by Pollfish is passed on as the reward value;
                        // the quotaFull argument is ignored here and in the received callback.
                        incentiveListener.onComplete(surveyPrice);
                    }
                })
                .pollfishOpenedListener(() -> {
                    if (listener != null) {
                        listener.onShow();
                    }
                })
                .pollfishClosedListener(() -> {
                    if (listener != null) {
                        listener.onHide();
                    }
                })
                .pollfishUserNotEligibleListener(() -> {
                    // An ineligible user is reported the same way as a missing survey: not ready,
                    // plus onLoadError.
                    available = false;
                    if (listener != null) {
                        listener.onLoadError();
                    }
                })
                .build();
        PollFish.initWith(activity, builder);
        // Hidden straight after initialization, so the survey appears only once show() is called.
        PollFish.hide();
    }

    @Override
    public void show() {
        PollFish.show();
    }

    @Override
    public void setActivity(Activity activity) {
        this.activity = activity;
        // Each activity change re-runs loadAd, so Pollfish is initialized again against the new
        // activity. The constructor's call here performs the first load.
        loadAd();
    }

    public void onApplicationShow() {
        // Re-initializes Pollfish with the stored activity and resets it to hidden.
        loadAd();
    }
}
