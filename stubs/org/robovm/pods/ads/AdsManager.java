// Stand-in for the outside robopods ads library: sets up ad networks (always with success) and creates their ad formats.
package org.robovm.pods.ads;

import java.util.EnumSet;
import java.util.Set;

public final class AdsManager
{
    private static final AdsManager instance = new AdsManager();

    private final Set<AdsNetwork> initializedNetworks = EnumSet.noneOf(AdsNetwork.class);
    private AdsNetworkSetupListener networkSetupListener;

    private AdsManager()
    {
    }

    public static AdsManager getInstance()
    {
        return instance;
    }

    public void setNetworkSetupListener(AdsNetworkSetupListener networkSetupListener)
    {
        this.networkSetupListener = networkSetupListener;
    }

    /**
     * No network is contacted, so the keys are not needed; the listener hears of the success at
     * once.
     */
    public void setupNetwork(AdsNetwork network, String... keys)
    {
        synchronized (initializedNetworks)
        {
            initializedNetworks.add(network);
        }
        if (networkSetupListener != null)
        {
            networkSetupListener.onSuccess(network);
        }
    }

    public boolean isNetworkInitialized(AdsNetwork network)
    {
        synchronized (initializedNetworks)
        {
            return initializedNetworks.contains(network);
        }
    }

    public AppOpenAd createAppOpenAd(AdsNetwork network, String adUnitId)
    {
        return new AppOpenAd(network, adUnitId);
    }

    public BannerAd createBannerAd(AdsNetwork network, String adUnitId)
    {
        return new BannerAd(network, adUnitId);
    }

    public IncentivizedAd createIncentivizedAd(AdsNetwork network, String adUnitId)
    {
        return new IncentivizedAd(network, adUnitId);
    }

    public InterstitialAd createInterstitialAd(AdsNetwork network, String adUnitId)
    {
        return new InterstitialAd(network, adUnitId);
    }

    public Offerwall createOfferwall(AdsNetwork network, String adUnitId)
    {
        return new Offerwall(network, adUnitId);
    }
}
