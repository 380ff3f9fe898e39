/*
 * Wraps the incentivized ad for the builder's network and hands every IncentivizedAd call to it.
 * The constructor builds the Fyber, Heyzap, NativeX or Pollfish class from the builder's ad id and
 * copies both listeners onto it. Any other network gets a HeadlessIncentivizedAd made from the
 * whole builder. Only show is moved to the UI thread; the other calls run on the caller's thread.
 */
package org.robovm.pods.ads;

import org.robovm.pods.Platform;
import org.robovm.pods.ads.fyber.FyberOfferWall;
import org.robovm.pods.ads.heyzap.HeyzapIncentivizedAd;
import org.robovm.pods.ads.nativex.NativeXIncentivizedAd;
import org.robovm.pods.ads.pollfish.PollfishSurveyAd;

public class AndroidIncentivizedAd implements IncentivizedAd {
    /**
     * Chosen once in the constructor and never replaced, so every call reaches the same object.
     */
    private IncentivizedAd incentiveAd;

    AndroidIncentivizedAd(IncentivizedAd.Builder builder) {
        
        // The casts reach the listener setters on each concrete class; after this only the
        // interface type is kept.
        switch (builder.network) {
        case Fyber:
            incentiveAd = new FyberOfferWall(builder.adId);
            ((FyberOfferWall)incentiveAd).setListener(builder.listener);
            ((FyberOfferWall)incentiveAd).setIncentiveListener(builder.incentiveListener);
            break;
        case Heyzap:
            incentiveAd = new HeyzapIncentivizedAd(builder.adId);
            ((HeyzapIncentivizedAd)incentiveAd).setListener(builder.listener);
            ((HeyzapIncentivizedAd)incentiveAd).setIncentiveListener(builder.incentiveListener);
            break;
        case NativeX:
            incentiveAd = new NativeXIncentivizedAd(builder.adId);
            ((NativeXIncentivizedAd)incentiveAd).setListener(builder.listener);
            ((NativeXIncentivizedAd)incentiveAd).setIncentiveListener(builder.incentiveListener);
            break;
        case Pollfish:
            incentiveAd = new PollfishSurveyAd(builder.adId);
            ((PollfishSurveyAd)incentiveAd).setListener(builder.listener);
            ((PollfishSurveyAd)incentiveAd).setIncentiveListener(builder.incentiveListener);
            break;
        default:
            incentiveAd = new HeadlessIncentivizedAd(builder);
        }
    }

    @Override
    public String getAdId() {
        return incentiveAd.getAdId();
    }

    @Override
    public AdNetwork getAdNetwork() {
        return incentiveAd.getAdNetwork();
    }
    
    @Override
    public boolean isReady() {
        return incentiveAd.isReady();
    }
    
    @Override
    public void loadAd() {
        incentiveAd.loadAd();
    }

    @Override
    public void show() {
        // Posted through Platform, so the ad may appear after this method returns.
        Platform.getPlatform().runOnUIThread(incentiveAd::show);
    }


}
