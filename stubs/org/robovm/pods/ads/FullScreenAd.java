// Stand-in for the outside robopods ads library: a full-screen ad that shows and closes at once; it must be loaded again after each showing.
package org.robovm.pods.ads;

public abstract class FullScreenAd extends Ad
{
    FullScreenAd(AdsNetwork network, String adUnitId)
    {
        super(network, adUnitId);
    }

    /**
     * Reports onShow, then what the format hands out while open, then onHide. An ad that is not
     * loaded reports onShowError.
     */
    public void show()
    {
        AdListener listener = getListener();
        if (!isReady())
        {
            if (listener != null)
            {
                listener.onShowError(this);
            }
            return;
        }
        setReady(false);
        if (listener != null)
        {
            listener.onShow(this);
        }
        onShown();
        if (listener != null)
        {
            listener.onHide(this);
        }
    }

    /**
     * Runs while the ad is open, between onShow and onHide.
     */
    void onShown()
    {
    }
}
