// Stand-in for the outside robopods core library: picks the Android* or Headless* variant of a service and runs work on the UI thread.
package org.robovm.pods;

import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.Gdx;

import java.lang.reflect.Constructor;

import org.robovm.pods.android.AndroidConfig;

public final class Platform
{
    private static final Platform instance = new Platform();

    private Platform()
    {
    }

    public static Platform getPlatform()
    {
        return instance;
    }

    /**
     * Android when libGDX runs its Android backend, or when the Android launcher (or a Robolectric
     * test) has handed an Application or Activity to AndroidConfig. AndroidConfig is only touched
     * when the Android classes are there.
     */
    private static boolean isAndroid()
    {
        if (Gdx.app != null && Gdx.app.getType() == ApplicationType.Android)
        {
            return true;
        }
        try
        {
            Class.forName("android.app.Activity");
        }
        catch (ClassNotFoundException e)
        {
            return false;
        }
        return AndroidConfig.isConfigured();
    }

    /**
     * Same as {@link #getInstance(String, Class)} with the simple name of the type.
     */
    public <T> T getInstance(Class<T> type)
    {
        return getInstance(type.getSimpleName(), type);
    }

    /**
     * Creates "Android" + name on Android and "Headless" + name elsewhere, from the package of the
     * type, through its no-argument constructor (which may be package-private).
     */
    public <T> T getInstance(String name, Class<T> type)
    {
        String typeName = type.getName();
        String packageName = typeName.substring(0, typeName.lastIndexOf('.'));
        String className = packageName + "." + (isAndroid() ? "Android" : "Headless") + name;
        try
        {
            Constructor<?> constructor = Class.forName(className).getDeclaredConstructor();
            constructor.setAccessible(true);
            return type.cast(constructor.newInstance());
        }
        catch (ReflectiveOperationException e)
        {
            throw new IllegalStateException("Could not create " + className + " for " + typeName, e);
        }
    }

    /**
     * On Android the runnable runs at once on the main thread, or is posted to it from another
     * thread. Elsewhere it runs at once on the calling thread.
     */
    public void runOnUIThread(Runnable runnable)
    {
        if (isAndroid())
        {
            AndroidConfig.runOnUiThread(runnable);
        }
        else
        {
            runnable.run();
        }
    }
}
