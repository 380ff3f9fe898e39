/*
 * Holds a NativeX ad id, the current activity and two listeners, and reports its network as
 * NativeX. The id falls back to the first configured NativeX key when none is given.
 */
package org.robovm.pods.ads.nativex;

import android.app.Activity;

import org.robovm.pods.ads.AdListener;
import org.robovm.pods.ads.AdNetwork;
import org.robovm.pods.ads.AdNetworkSetup;
import org.robovm.pods.ads.IncentivizedAd;
import org.robovm.pods.ads.IncentivizedAdResultListener;
import org.robovm.pods.android.ActivityConfigurable;
import org.robovm.pods.android.AndroidConfig;

public class NativeXIncentivizedAd implements IncentivizedAd, ActivityConfigurable {
    private String adId;
    private Activity activity;
    private IncentivizedAdResultListener incentiveListener;
    private AdListener listener;

    public NativeXIncentivizedAd(String adId) {
        // A null adId is replaced by the first key registered for NativeX in AdNetworkSetup, so a
        // caller can pass null to use the configured default.
        this.adId = (adId == null) ? AdNetworkSetup.getKeys(AdNetwork.NativeX)[0] : adId;
        // The activity comes from AndroidConfig for this object and is stored through setActivity,
        // the same path later activity changes take.
        setActivity(AndroidConfig.getActivity(this));
    }

    @Override
    public String getAdId() {
        return adId;
    }

    @Override
    public AdNetwork getAdNetwork() {
        return AdNetwork.NativeX;
    }

    public void setIncentiveListener(IncentivizedAdResultListener listener) {
        this.incentiveListener = listener;
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public void loadAd() {

    }

    @Override
    public void show() {

    }

    @Override
    public void setActivity(Activity activity) {
        this.activity = activity;
    }
}
