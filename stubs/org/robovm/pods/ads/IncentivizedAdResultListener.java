// Stand-in for the outside robopods ads library: told whether a rewarded ad earned its reward and how much.
package org.robovm.pods.ads;

public interface IncentivizedAdResultListener
{
    void onResult(IncentivizedAd ad, boolean rewarded, double amount);
}
