// Stand-in for the outside Firebase Cloud Messaging SDK (FirebaseMessaging): keeps the auto-init flag it is given.
package com.google.firebase.messaging;

public class FirebaseMessaging
{
    private static FirebaseMessaging instance;

    private boolean autoInitEnabled = true;

    private FirebaseMessaging()
    {
    }

    public static synchronized FirebaseMessaging getInstance()
    {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    public void setAutoInitEnabled(boolean enabled)
    {
        autoInitEnabled = enabled;
    }

    public boolean isAutoInitEnabled()
    {
        return autoInitEnabled;
    }
}
