/*
 * Wraps the Heyzap SDK's incentivized ads. The constructor registers status and result callbacks
 * through static SDK setters; these forward to this object's listener and incentive listener.
 * isReady, loadAd and show call the matching static SDK methods, passing the tag when there is
 * one.
 */
package org.robovm.pods.ads.heyzap;

import com.heyzap.sdk.ads.HeyzapAds.OnIncentiveResultListener;
import com.heyzap.sdk.ads.HeyzapAds.OnStatusListener;

import org.robovm.pods.ads.IncentivizedAd;
import org.robovm.pods.ads.IncentivizedAdResultListener;

public class HeyzapIncentivizedAd extends HeyzapAd implements IncentivizedAd {
    /**
     * Receives reward outcomes, separate from the general listener held by the base class.
     */
    IncentivizedAdResultListener incentiveListener;
    
    public HeyzapIncentivizedAd(final String tag) {
        super(tag);
        
        // Callbacks get the tag only as a parameter that is not compared with this ad's tag, so
        // every event delivered here reaches the listener; audio events are ignored.
        com.heyzap.sdk.ads.IncentivizedAd.setOnStatusListener(new OnStatusListener() {
            @Override
            public void onAudioFinished() {}
            @Override
            public void onAudioStarted() {}
            @Override
            public void onAvailable(String tag) {
                if (listener != null) {
                    listener.onLoad();
                }
            }
            @Override
            public void onClick(String tag) {
                if (listener != null) {
                    listener.onClick();
                }
            }
            @Override
            public void onFailedToFetch(String tag) {
                if (listener != null) {
                    listener.onLoadError();
                }
            }
            @Override
            public void onFailedToShow(String tag) {
                if (listener != null) {
                    listener.onShowError();
                }
            }
            @Override
            public void onHide(String tag) {
                if (listener != null) {
                    listener.onHide();
                }
            }
            @Override
            public void onShow(String tag) {
                if (listener != null) {
                    listener.onShow();
                }
            }
        });
        
        // The callback carries only a tag, so a completed view is reported with the fixed amount
        // 0.
        OnIncentiveResultListener onIncentive = new OnIncentiveResultListener() {
            @Override
            public void onComplete(String tag) {
                if (incentiveListener != null) {
                    incentiveListener.onComplete(0);
                }
            }
            @Override
            public void onIncomplete(String tag) {
                if (incentiveListener != null) {
                    incentiveListener.onIncomplete();
                }
            }
        };
        com.heyzap.sdk.ads.IncentivizedAd.setOnIncentiveResultListener(onIncentive);
    }
    
    /**
     * Asks the SDK whether an ad is available for this tag, or asks with no tag when it is null.
     */
    @Override
    public boolean isReady() {
        return tag != null ? com.heyzap.sdk.ads.IncentivizedAd.isAvailable(tag) : com.heyzap.sdk.ads.IncentivizedAd.isAvailable();
    }
    
    @Override
    public void loadAd() {
        if (tag != null) {
            com.heyzap.sdk.ads.IncentivizedAd.fetch(tag);
        } else {
            com.heyzap.sdk.ads.IncentivizedAd.fetch();
        }
    }
    
    public void setIncentiveListener(IncentivizedAdResultListener listener) {
        this.incentiveListener = listener;
    }
    
    /**
     * Displays on the activity last passed to setActivity, with or without the tag as in loadAd.
     */
    @Override
    public void show() {
        if (tag != null) {
            com.heyzap.sdk.ads.IncentivizedAd.display(activity, tag);
        } else {
            com.heyzap.sdk.ads.IncentivizedAd.display(activity);
        }
    }
}
