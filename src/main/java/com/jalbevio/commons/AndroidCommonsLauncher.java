package com.jalbevio.commons;

import android.content.Intent;
import android.os.Bundle;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.elvenex.picwords.PicWordsGame;
import com.facebook.FacebookSdk;

import org.robovm.pods.android.AndroidConfig;

/**
 * The launcher activity: creates the game with libGDX's Android backend and hands the activity to
 * AndroidConfig. The Facebook SDK starts only once the player has given consent
 * (AndroidPrivacyHandling calls initializeSDKs).
 */
public class AndroidCommonsLauncher extends AndroidApplication
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        AndroidConfig.setLaunchActivity(this);
        AndroidConfig.setActivity(this);
        initialize(new PicWordsGame(), new AndroidApplicationConfiguration());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        AndroidConfig.onActivityResult(requestCode, resultCode, data);
    }

    public static synchronized void initializeSDKs()
    {
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(AndroidConfig.getLaunchActivity());
        }
    }
}
