// Stand-in for the outside Chartboost SDK: keeps the GDPR consent it is given.
package com.chartboost.sdk;

import android.content.Context;

import com.chartboost.sdk.privacy.model.GDPR;

public final class Chartboost
{
    private static GDPR gdprConsent;

    private Chartboost()
    {
    }

    public static synchronized void addDataUseConsent(Context context, GDPR consent)
    {
        gdprConsent = consent;
    }

    public static synchronized GDPR getGDPRConsent()
    {
        return gdprConsent;
    }
}
