// Stand-in for the outside robopods ads library: base of every ad format; an ad loads at once, no network is asked.
package org.robovm.pods.ads;

public abstract class Ad
{
    private final AdsNetwork network;
    private final String adUnitId;
    private AdListener listener;
    private boolean ready;

    Ad(AdsNetwork network, String adUnitId)
    {
        this.network = network;
        this.adUnitId = adUnitId;
    }

    public AdsNetwork getNetwork()
    {
        return network;
    }

    public boolean isReady()
    {
        return ready;
    }

    public void load()
    {
        ready = true;
        if (listener != null)
        {
            listener.onLoad(this);
        }
    }

    public void setListener(AdListener listener)
    {
        this.listener = listener;
    }

    AdListener getListener()
    {
        return listener;
    }

    void setReady(boolean ready)
    {
        this.ready = ready;
    }

    @Override
    public String toString()
    {
        return getClass().getSimpleName() + "[" + network + ", " + adUnitId + "]";
    }
}
