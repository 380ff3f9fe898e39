/*
 * Wraps the video ad for the builder's network and hands every VideoAd call to it, posting show to
 * the UI thread. Heyzap gets a HeyzapVideoAd with the builder's listener; any other network falls
 * back to HeadlessVideoAd, which is never ready and ignores loadAd and show.
 */
package org.robovm.pods.ads;

import org.robovm.pods.Platform;
import org.robovm.pods.ads.heyzap.HeyzapVideoAd;

public class AndroidVideoAd implements VideoAd {
    private VideoAd video;

    AndroidVideoAd(VideoAd.Builder builder) {
        
        switch (builder.network) {
        case Heyzap:
            video = new HeyzapVideoAd(builder.adId);
            ((HeyzapVideoAd)video).setListener(builder.listener);
            break;
        default:
            video = new HeadlessVideoAd(builder);
        }
    }

    @Override
    public String getAdId() {
        return video.getAdId();
    }

    @Override
    public AdNetwork getAdNetwork() {
        return video.getAdNetwork();
    }
    
    @Override
    public boolean isReady() {
        return video.isReady();
    }
    
    @Override
    public void loadAd() {
        video.loadAd();
    }

    @Override
    public void show() {
        Platform.getPlatform().runOnUIThread(video::show);
    }

}
