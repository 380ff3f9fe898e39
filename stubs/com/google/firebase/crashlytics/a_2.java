// Stand-in for the outside Firebase Crashlytics SDK (FirebaseCrashlytics, obfuscated crashlytics.a_2): keeps the collection flag (d) it is given.
package com.google.firebase.crashlytics;

public class a_2
{
    private static a_2 instance;

    private boolean crashlyticsCollectionEnabled = true;

    private a_2()
    {
    }

    public static synchronized a_2 a()
    {
        if (instance == null) {
            instance = new a_2();
        }
        return instance;
    }

    public void d(boolean enabled)
    {
        crashlyticsCollectionEnabled = enabled;
    }

    public boolean isCrashlyticsCollectionEnabled()
    {
        return crashlyticsCollectionEnabled;
    }
}
