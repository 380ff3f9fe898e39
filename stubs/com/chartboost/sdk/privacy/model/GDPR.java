// Stand-in for the outside Chartboost SDK GDPR consent: the consent it is made with.
package com.chartboost.sdk.privacy.model;

public class GDPR
{
    private final GDPR_CONSENT consent;

    public enum GDPR_CONSENT
    {
        NON_BEHAVIORAL,
        BEHAVIORAL
    }

    public GDPR(GDPR_CONSENT consent)
    {
        this.consent = consent;
    }

    public GDPR_CONSENT getConsent()
    {
        return consent;
    }
}
