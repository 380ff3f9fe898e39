// Stand-in for the outside Firebase Analytics SDK (FirebaseAnalytics): keeps the collection flag it is given.
package com.google.firebase.analytics;

import android.content.Context;

public class FirebaseAnalytics
{
    private static FirebaseAnalytics instance;

    private boolean analyticsCollectionEnabled = true;

    private FirebaseAnalytics()
    {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context)
    {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void setAnalyticsCollectionEnabled(boolean enabled)
    {
        analyticsCollectionEnabled = enabled;
    }

    public boolean isAnalyticsCollectionEnabled()
    {
        return analyticsCollectionEnabled;
    }
}
