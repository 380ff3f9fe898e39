package com.jalbevio.commons.privacy;

import android.app.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessPreferences;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.google.android.ump.UserMessagingPlatform;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robovm.pods.Platform;
import org.robovm.pods.android.AndroidConfig;

/**
 * Consent at first use on Android: the platform's consent SDK (the UMP stand-in, which never has a
 * form) is asked first; after its fourth try the game's own consent dialog takes over.
 */
@RunWith(RobolectricTestRunner.class)
public class AndroidConsentAtFirstUseTest
{
    /**
     * The Android handling that counts how often the consent information is requested.
     */
    static class CountingHandling extends AndroidPrivacyHandling
    {
        int requests;

        @Override
        public void requestConsentInfoUpdate(org.robovm.pods.Callback1<Throwable> callback)
        {
            requests++;
            super.requestConsentInfoUpdate(callback);
        }
    }

    /**
     * The engine runs headless (no GL) with its preferences in a fresh folder; the manifest's
     * Application has made Platform hand out the Android variants. Once per Robolectric sandbox.
     */
    static void startHost()
    {
        if (AndroidConfig.getLaunchActivity() == null) {
            AndroidConfig.setLaunchActivity(Robolectric.buildActivity(Activity.class).setup().get());
        }
        if (Gdx.app != null) {
            return;
        }
        GdxNativesLoader.disableNativesLoading = true;
        File folder;
        try {
            folder = Files.createTempDirectory("picwords-privacy").toFile();
        }
        catch (IOException e) {
            throw new IllegalStateException(e);
        }
        new HeadlessApplication(new ApplicationAdapter()
        {
        })
        {
            @Override
            public Preferences getPreferences(String name)
            {
                return new HeadlessPreferences(new FileHandle(new File(folder, name)));
            }
        };
    }

    @Test
    public void fourUnansweredRequestsFallBackToTheGamesOwnDialog() throws ReflectiveOperationException
    {
        startHost();
        assertTrue(Platform.getPlatform().getInstance(PrivacyHandling.class) instanceof AndroidPrivacyHandling);

        // A second manager beside the game's one, as after a start, with the counting handling.
        Constructor<PrivacyManager> constructor = PrivacyManager.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        PrivacyManager manager = constructor.newInstance();
        CountingHandling handling = new CountingHandling();
        Field field = PrivacyManager.class.getDeclaredField("privacyHandling");
        field.setAccessible(true);
        field.set(manager, handling);

        manager.setup();

        assertEquals(4, handling.requests);
        assertEquals(ConsentStatus.UNKNOWN, handling.getConsentStatus());
        assertFalse(UserMessagingPlatform.getConsentInformation(AndroidConfig.getLaunchActivity()).getRequestParameters().isTagForUnderAgeOfConsent());
        Field custom = PrivacyManager.class.getDeclaredField("showCustomConsentDialog");
        custom.setAccessible(true);
        assertTrue(custom.getBoolean(manager));

        // The win screen's check asks the SDK again the same way; with no answer it does not call
        // back, so the next level starts.
        manager.showConsentDialogIfNecessary(answer -> fail("answered " + answer));
        assertEquals(8, handling.requests);
    }
}
