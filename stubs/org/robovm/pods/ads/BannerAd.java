// Stand-in for the outside robopods ads library: a banner that keeps only its shown or hidden state; it draws nothing, so its height is 0.
package org.robovm.pods.ads;

public class BannerAd extends Ad
{
    private BannerPosition position = BannerPosition.Bottom;
    private boolean shown;

    BannerAd(AdsNetwork network, String adUnitId)
    {
        super(network, adUnitId);
    }

    public int getHeight()
    {
        return 0;
    }

    public void setPosition(BannerPosition position)
    {
        this.position = position;
    }

    /**
     * Reports onShow when it becomes shown; a banner that is not loaded reports onShowError.
     */
    public void show(BannerTransitionType transition)
    {
        if (!isReady())
        {
            if (getListener() != null)
            {
                getListener().onShowError(this);
            }
        }
        else if (!shown)
        {
            shown = true;
            if (getListener() != null)
            {
                getListener().onShow(this);
            }
        }
    }

    public void hide(BannerTransitionType transition)
    {
        if (shown)
        {
            shown = false;
            if (getListener() != null)
            {
                getListener().onHide(this);
            }
        }
    }

    @Override
    public String toString()
    {
        return super.toString() + (shown ? " shown at " : " hidden at ") + position;
    }
}
