package com.jalbevio.commons;

import android.app.Application;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;

import org.robovm.pods.android.AndroidConfig;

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
        FirebaseOptions options = new FirebaseOptions.Builder().
                setApiKey(config.apiKey).
                setApplicationId(config.applicationId).
                setProjectId(config.projectId).
                build();
        try {
            FirebaseApp.initializeApp(application, options, DEFAULT_FIREBASE_APP);
        }
        catch (IllegalStateException alreadyStarted) {
            // The SDK started the default app on first use.
        }
    }
}
