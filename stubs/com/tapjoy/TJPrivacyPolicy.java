// Stand-in for the outside Tapjoy SDK privacy policy: keeps the flags it is given.
package com.tapjoy;

public class TJPrivacyPolicy
{
    private TJStatus subjectToGDPR = TJStatus.UNKNOWN;
    private TJStatus userConsent = TJStatus.UNKNOWN;
    private TJStatus belowConsentAge = TJStatus.UNKNOWN;

    TJPrivacyPolicy()
    {
    }

    public synchronized void setSubjectToGDPR(TJStatus status)
    {
        subjectToGDPR = status;
    }

    public synchronized void setUserConsent(TJStatus status)
    {
        userConsent = status;
    }

    public synchronized void setBelowConsentAge(TJStatus status)
    {
        belowConsentAge = status;
    }

    public synchronized TJStatus getSubjectToGDPR()
    {
        return subjectToGDPR;
    }

    public synchronized TJStatus getUserConsent()
    {
        return userConsent;
    }

    public synchronized TJStatus getBelowConsentAge()
    {
        return belowConsentAge;
    }
}
