// Stand-in for the outside robopods ads library: told whether an ad network was set up.
package org.robovm.pods.ads;

public interface AdsNetworkSetupListener
{
    void onSuccess(AdsNetwork network);

    void onFail(AdsNetwork network);
}
