package com.jalbevio.commons;

import android.app.Application;

import org.robovm.pods.android.AndroidConfig;

import z7.f_2;
import z7.n_2;

/**
 * The Android application. It hands itself to AndroidConfig; the SDKs that collect data start only
 * once the player has given consent (AndroidPrivacyHandling calls initializeSDKs).
 */
public class AndroidCommonsApplication extends Application
{
    private static final String DEFAULT_FIREBASE_APP = "[DEFAULT]";

    private static boolean sdksInitialized;

    @Override
    public void onCreate()
    {
        super.onCreate();
        AndroidConfig.setApplication(this);
    }

    /**
     * Sets up the default Firebase app from the Firebase config of app-config.json, once, unless the
     * SDK has started it itself.
     */
    public static synchronized void initializeSDKs(Application application)
    {
        if (sdksInitialized) {
            return;
        }
        sdksInitialized = true;

        AppConfig.FirebaseConfig config = AppConfig.getInstance().getFirebaseConfig();
        n_2 options = new n_2.b_2().
                b(config.apiKey).
                c(config.applicationId).
                e(config.projectId).
                a();
        try {
            f_2.u(application, options, DEFAULT_FIREBASE_APP);
        }
        catch (IllegalStateException alreadyStarted) {
            // The SDK started the default app on first use.
        }
    }
}
