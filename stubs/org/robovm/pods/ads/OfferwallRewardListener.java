// Stand-in for the outside robopods ads library: told the amount an offerwall hands out.
package org.robovm.pods.ads;

public interface OfferwallRewardListener
{
    void onReward(Offerwall offerwall, double amount);
}
