/*
 * Wraps the interstitial for the builder's network and hands every InterstitialAd call to it.
 * Heyzap gets a HeyzapInterstitialAd with the builder's listener; any other network gets a
 * HeadlessInterstitialAd, which receives the whole builder.
 */
package org.robovm.pods.ads;

import org.robovm.pods.Platform;
import org.robovm.pods.ads.heyzap.HeyzapInterstitialAd;

public class AndroidInterstitialAd implements InterstitialAd {
    private InterstitialAd interstitial;

    AndroidInterstitialAd(InterstitialAd.Builder builder) {
        
        switch (builder.network) {
        case Heyzap:
            interstitial = new HeyzapInterstitialAd(builder.adId);
            ((HeyzapInterstitialAd)interstitial).setListener(builder.listener);
            break;
        default:
            interstitial = new HeadlessInterstitialAd(builder);
        }

    }

    @Override
    public String getAdId() {
        return interstitial.getAdId();
    }

    @Override
    public AdNetwork getAdNetwork() {
        return interstitial.getAdNetwork();
    }
    
    @Override
    public boolean isReady() {
        return interstitial.isReady();
    }
    
    @Override
    public void loadAd() {
        interstitial.loadAd();
    }

    @Override
    public void show() {
        // Only show is posted to the UI thread; loading and readiness checks run on the caller's
        // thread.
        Platform.getPlatform().runOnUIThread(interstitial::show);
    }

}
