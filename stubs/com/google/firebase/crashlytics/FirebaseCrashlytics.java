// Stand-in for the outside Firebase Crashlytics SDK (FirebaseCrashlytics): keeps the collection flag it is given.
package com.google.firebase.crashlytics;

public class FirebaseCrashlytics
{
    private static FirebaseCrashlytics instance;

    private boolean crashlyticsCollectionEnabled = true;

    private FirebaseCrashlytics()
    {
    }

    public static synchronized FirebaseCrashlytics getInstance()
    {
        if (instance == null) {
            instance = new FirebaseCrashlytics();
        }
        return instance;
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled)
    {
        crashlyticsCollectionEnabled = enabled;
    }

    public boolean isCrashlyticsCollectionEnabled()
    {
        return crashlyticsCollectionEnabled;
    }
}
