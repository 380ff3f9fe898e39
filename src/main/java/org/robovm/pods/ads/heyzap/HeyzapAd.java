/*
 * Shared base for the Heyzap ad wrappers: holds the placement tag, the Activity ads display on,
 * and the listener that subclasses forward SDK events to.
 */
package org.robovm.pods.ads.heyzap;

import android.app.Activity;

import org.robovm.pods.ads.Ad;
import org.robovm.pods.ads.AdListener;
import org.robovm.pods.ads.AdNetwork;
import org.robovm.pods.android.ActivityConfigurable;
import org.robovm.pods.android.AndroidConfig;

public abstract class HeyzapAd implements Ad, ActivityConfigurable {
    String tag;
    Activity activity;
    AdListener listener;

    /**
     * Calls setActivity from here, so a subclass override runs before the subclass constructor has
     * assigned its own fields.
     */
    public HeyzapAd(String tag) {
        this.tag = tag;
        setActivity(AndroidConfig.getActivity(this));
    }

    @Override
    public String getAdId() {
        return tag;
    }
    
    @Override
    public AdNetwork getAdNetwork() {
        return AdNetwork.Heyzap;
    }

    @Override
    public void setActivity(Activity activity) {
        this.activity = activity;
    }
    
    public void setListener(AdListener listener) {
        this.listener = listener;
    }
}
