/*
 * Inert VideoAd that only keeps the builder's ad id and network; it is never ready, and loadAd and
 * show do nothing, so no listener is ever called.
 */
package org.robovm.pods.ads;

public class HeadlessVideoAd implements VideoAd {
    private String adId;
    private AdNetwork network;

    HeadlessVideoAd(VideoAd.Builder builder) {
        adId = builder.adId;
        network = builder.network;
    }
    @Override
    public String getAdId() {
        return adId;
    }

    @Override
    public AdNetwork getAdNetwork() {
        return network;
    }
    
    @Override
    public boolean isReady() {
        return false;
    }
    
    @Override
    public void loadAd() {}

    @Override
    public void show() {}

}
