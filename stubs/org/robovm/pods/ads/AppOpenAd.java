// Stand-in for the outside robopods ads library: an app open ad that shows and closes at once.
package org.robovm.pods.ads;

public class AppOpenAd extends FullScreenAd
{
    AppOpenAd(AdsNetwork network, String adUnitId)
    {
        super(network, adUnitId);
    }
}
