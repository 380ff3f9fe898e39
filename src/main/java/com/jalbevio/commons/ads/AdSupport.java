package com.jalbevio.commons.ads;

import android.provider.Settings;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;

import org.robovm.pods.Callback1;
import org.robovm.pods.android.AndroidConfig;

/**
 * Device identifiers for privacy requests.
 */
public final class AdSupport
{
    private AdSupport()
    {
    }

    /**
     * Answers at once on the calling thread. No advertising-id service is built in, so
     * advertisingId stays null; androidId is filled on Android only.
     */
    public static void fetchAdvertisingId(Callback1<AdvertisingData> callback)
    {
        AdvertisingData data = new AdvertisingData();
        if (Gdx.app != null && Gdx.app.getType() == Application.ApplicationType.Android) {
            data.androidId = AndroidIds.androidId();
        }
        callback.invoke(data);
    }

    public static class AdvertisingData
    {
        public String advertisingId;
        public String androidId;
    }

    /**
     * Kept apart so the Android classes load only on Android.
     */
    private static final class AndroidIds
    {
        static String androidId()
        {
            return Settings.Secure.getString(AndroidConfig.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID);
        }
    }
}
