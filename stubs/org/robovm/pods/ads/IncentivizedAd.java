// Stand-in for the outside robopods ads library: a rewarded ad that is watched to the end and reports its reward while open.
package org.robovm.pods.ads;

public class IncentivizedAd extends FullScreenAd
{
    /**
     * What the network hands out for one watched ad.
     */
    static final double REWARD_AMOUNT = 1;

    private IncentivizedAdResultListener resultListener;

    IncentivizedAd(AdsNetwork network, String adUnitId)
    {
        super(network, adUnitId);
    }

    public void setIncentivizedResultListener(IncentivizedAdResultListener resultListener)
    {
        this.resultListener = resultListener;
    }

    @Override
    void onShown()
    {
        if (resultListener != null)
        {
            resultListener.onResult(this, true, REWARD_AMOUNT);
        }
    }
}
