// Stand-in for the outside AdMob mediation adapter for Pangle: keeps the GDPR consent (1 consent, 0 none) it is given.
package com.google.ads.mediation.pangle;

public class PangleMediationAdapter
{
    private static int gdprConsent = -1;

    public static synchronized void setGDPRConsent(int consent)
    {
        gdprConsent = consent;
    }

    public static synchronized int getGDPRConsent()
    {
        return gdprConsent;
    }
}
