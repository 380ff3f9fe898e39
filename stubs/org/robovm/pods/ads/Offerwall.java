// Stand-in for the outside robopods ads library: an offerwall; each showing earns a fixed amount, handed out once when rewards are requested.
package org.robovm.pods.ads;

public class Offerwall extends FullScreenAd
{
    /**
     * What one showing of the wall earns.
     */
    static final double AMOUNT_PER_SHOW = 10;

    private OfferwallRewardListener rewardListener;
    private double pendingAmount;

    Offerwall(AdsNetwork network, String adUnitId)
    {
        super(network, adUnitId);
    }

    public void setRewardListener(OfferwallRewardListener rewardListener)
    {
        this.rewardListener = rewardListener;
    }

    @Override
    synchronized void onShown()
    {
        pendingAmount += AMOUNT_PER_SHOW;
    }

    /**
     * Hands out everything earned since the last request, once. Nothing is reported when nothing
     * was earned or no listener is set.
     */
    public void requestRewards()
    {
        double amount;
        synchronized (this)
        {
            if (rewardListener == null || pendingAmount <= 0)
            {
                return;
            }
            amount = pendingAmount;
            pendingAmount = 0;
        }
        rewardListener.onReward(this, amount);
    }
}
