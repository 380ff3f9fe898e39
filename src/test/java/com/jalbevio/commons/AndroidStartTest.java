package com.jalbevio.commons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.elvenex.picwords.PicWordsGame;
import com.jalbevio.commons.notifications.AndroidNotificationHandling;
import com.jalbevio.commons.notifications.NotificationHandling;
import com.jalbevio.commons.privacy.PrivacyHandling;
import com.jalbevio.commons.server.firebase.firestore.FirestoreDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robovm.pods.Platform;
import org.robovm.pods.android.AndroidConfig;
import org.robovm.pods.mobile.AndroidItemSharer;
import org.robovm.pods.mobile.ItemSharing;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AndroidStartTest.ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class AndroidStartTest
{
    /**
     * The device offers OpenGL ES 2 (Robolectric has no EGL), so libGDX's Android backend builds
     * its view; nothing is drawn, as no surface is ever created.
     */
    @Implements(className = "com.badlogic.gdx.backends.android.AndroidGraphics", isInAndroidSdk = false)
    public static class ShadowAndroidGraphics
    {
        @Implementation
        protected boolean checkGL20()
        {
            return true;
        }
    }

    @Test
    public void launcherStartsTheGameOnAndroid()
    {
        // libGDX's native library belongs to one class loader only (the desktop tests may have it).
        GdxNativesLoader.disableNativesLoading = true;
        // From the manifest: the application class, and a target SDK below edge-to-edge (35).
        assertTrue(RuntimeEnvironment.getApplication() instanceof AndroidCommonsApplication);
        assertTrue(RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion <= 34);
        AndroidCommonsLauncher launcher = Robolectric.buildActivity(AndroidCommonsLauncher.class).setup().get();
        assertSame(launcher, AndroidConfig.getLaunchActivity());
        assertSame(launcher, Gdx.app);
        assertTrue(launcher.getApplicationListener() instanceof PicWordsGame);
        ViewGroup content = launcher.findViewById(android.R.id.content);
        assertSame(((AndroidGraphics) launcher.getGraphics()).getView(), content.getChildAt(0));

        // The names the callers ask Platform for (PrivacyManager, ItemSharer, NotificationManager,
        // FirestoreDatabase).
        Platform platform = Platform.getPlatform();
        assertEquals("AndroidPrivacyHandling", platform.getInstance(PrivacyHandling.class).getClass().getSimpleName());
        assertTrue(platform.getInstance("ItemSharer", ItemSharing.class) instanceof AndroidItemSharer);
        assertTrue(platform.getInstance(NotificationHandling.class) instanceof AndroidNotificationHandling);
        assertEquals("AndroidFirestoreDatabase", FirestoreDatabase.getInstance("default").getClass().getSimpleName());
    }
}
