// Stand-in for the outside Facebook SDK settings (FacebookSdk): keeps the three data flags it is given and whether it was started.
package com.facebook;

public final class FacebookSdk
{
    private static boolean autoInitEnabled = true;
    private static boolean autoLogAppEventsEnabled = true;
    private static boolean advertiserIDCollectionEnabled = true;
    private static android.content.Context applicationContext;

    private FacebookSdk()
    {
    }

    /**
     * Only keeps the context, which is all that isInitialized checks; the SDK also loads its
     * settings from the app's manifest.
     */
    public static synchronized void sdkInitialize(android.content.Context context)
    {
        applicationContext = context;
    }

    public static synchronized boolean isInitialized()
    {
        return applicationContext != null;
    }

    public static synchronized void setAutoInitEnabled(boolean enabled)
    {
        autoInitEnabled = enabled;
    }

    public static synchronized void setAutoLogAppEventsEnabled(boolean enabled)
    {
        autoLogAppEventsEnabled = enabled;
    }

    public static synchronized void setAdvertiserIDCollectionEnabled(boolean enabled)
    {
        advertiserIDCollectionEnabled = enabled;
    }

    public static synchronized boolean getAutoInitEnabled()
    {
        return autoInitEnabled;
    }

    public static synchronized boolean getAutoLogAppEventsEnabled()
    {
        return autoLogAppEventsEnabled;
    }

    public static synchronized boolean getAdvertiserIDCollectionEnabled()
    {
        return advertiserIDCollectionEnabled;
    }
}
