// Stand-in for the outside AppLovin SDK privacy settings: keeps the consent and age flags it is given.
package com.applovin.sdk;

import android.content.Context;

public final class AppLovinPrivacySettings
{
    private static boolean hasUserConsent;
    private static boolean isAgeRestrictedUser;

    private AppLovinPrivacySettings()
    {
    }

    public static synchronized void setHasUserConsent(boolean consent, Context context)
    {
        hasUserConsent = consent;
    }

    public static synchronized void setIsAgeRestrictedUser(boolean ageRestricted, Context context)
    {
        isAgeRestrictedUser = ageRestricted;
    }

    public static synchronized boolean hasUserConsent(Context context)
    {
        return hasUserConsent;
    }

    public static synchronized boolean isAgeRestrictedUser(Context context)
    {
        return isAgeRestrictedUser;
    }
}
