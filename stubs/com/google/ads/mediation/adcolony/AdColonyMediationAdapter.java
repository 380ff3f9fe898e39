// Stand-in for the outside AdMob mediation adapter for AdColony: hands out the one AdColony app options object.
package com.google.ads.mediation.adcolony;

import com.adcolony.sdk.AdColonyAppOptions;

public class AdColonyMediationAdapter
{
    private static final AdColonyAppOptions appOptions = new AdColonyAppOptions();

    public static AdColonyAppOptions getAppOptions()
    {
        return appOptions;
    }
}
