// Stand-in for the outside robopods Android plugin: holds the Application and Activities the Android launcher hands over and forwards activity results.
package org.robovm.pods.android;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * The Android launcher calls setApplication, setLaunchActivity (or setActivity when another
 * activity takes over) and onActivityResult. Everything runs on the main thread.
 */
public final class AndroidConfig
{
    private static Application application;
    private static Activity launchActivity;
    private static Activity activity;
    private static final List<ActivityConfigurable> configurables = new ArrayList<>();
    private static final List<ActivityLifecycleListener> lifecycleListeners = new ArrayList<>();

    private AndroidConfig()
    {
    }

    /**
     * Falls back to the launch activity's application when none was handed over.
     */
    public static Application getApplication()
    {
        if (application == null && launchActivity != null)
        {
            return launchActivity.getApplication();
        }
        return application;
    }

    public static void setApplication(Application application)
    {
        AndroidConfig.application = application;
    }

    public static Activity getLaunchActivity()
    {
        return launchActivity;
    }

    /**
     * The launch activity also becomes the current activity.
     */
    public static void setLaunchActivity(Activity activity)
    {
        launchActivity = activity;
        setActivity(activity);
    }

    /**
     * Returns the current activity and keeps the configurable, so it is told when the current
     * activity changes.
     */
    public static Activity getActivity(ActivityConfigurable configurable)
    {
        if (!configurables.contains(configurable))
        {
            configurables.add(configurable);
        }
        return activity;
    }

    public static void setActivity(Activity activity)
    {
        AndroidConfig.activity = activity;
        for (ActivityConfigurable configurable : new ArrayList<>(configurables))
        {
            configurable.setActivity(activity);
        }
    }

    public static void registerActivityLifecycleListener(ActivityLifecycleListener listener)
    {
        lifecycleListeners.add(listener);
    }

    /**
     * Called by the launcher from its own onActivityResult.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        for (ActivityLifecycleListener listener : new ArrayList<>(lifecycleListeners))
        {
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * True once an Application or Activity was handed over; Platform reads it.
     */
    public static boolean isConfigured()
    {
        return application != null || launchActivity != null || activity != null;
    }

    /**
     * Like Activity.runOnUiThread: runs at once on the main thread, else posts to it.
     */
    public static void runOnUiThread(Runnable runnable)
    {
        if (Looper.myLooper() == Looper.getMainLooper())
        {
            runnable.run();
        }
        else
        {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
