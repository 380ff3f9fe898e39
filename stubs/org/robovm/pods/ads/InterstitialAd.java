// Stand-in for the outside robopods ads library: an interstitial that shows and closes at once.
package org.robovm.pods.ads;

public class InterstitialAd extends FullScreenAd
{
    InterstitialAd(AdsNetwork network, String adUnitId)
    {
        super(network, adUnitId);
    }
}
