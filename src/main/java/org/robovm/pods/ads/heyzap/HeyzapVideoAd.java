/*
 * Adapts the Heyzap SDK's static video-ad API to the VideoAd interface. A status listener
 * registered in the constructor relays availability, clicks, fetch and show failures, show and
 * hide to the base-class listener. isReady, loadAd and show each choose the tagged or untagged SDK
 * call depending on whether the tag is null.
 */
package org.robovm.pods.ads.heyzap;

import com.heyzap.sdk.ads.HeyzapAds.OnStatusListener;

import org.robovm.pods.ads.VideoAd;

public class HeyzapVideoAd extends HeyzapAd implements VideoAd {
    public HeyzapVideoAd(final String tag) {
        super(tag);
        // Registered through a static SDK setter rather than on an instance; each callback ignores
        // its tag argument, and audio events are dropped.
        com.heyzap.sdk.ads.VideoAd.setOnStatusListener(new OnStatusListener() {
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
    }
    
    @Override
    public boolean isReady() {
        return tag != null ? com.heyzap.sdk.ads.VideoAd.isAvailable(tag) : com.heyzap.sdk.ads.VideoAd.isAvailable();
    }
    
    @Override
    public void loadAd() {
        if (tag != null) {
            com.heyzap.sdk.ads.VideoAd.fetch(tag);
        } else {
            com.heyzap.sdk.ads.VideoAd.fetch();
        }
    }
    
    /**
     * Shows on the activity held by the base class, with the tag when one was given.
     */
    @Override
    public void show() {
        if (tag != null) {
            com.heyzap.sdk.ads.VideoAd.display(activity, tag);
        } else {
            com.heyzap.sdk.ads.VideoAd.display(activity);
        }
    }
}
