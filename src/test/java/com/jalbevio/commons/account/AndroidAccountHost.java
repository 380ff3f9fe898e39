package com.jalbevio.commons.account;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessPreferences;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.jalbevio.commons.privacy.ConsentPreference;
import com.jalbevio.commons.privacy.ConsentStatus;
import com.jalbevio.commons.privacy.PrivacyManager;
import com.jalbevio.commons.server.firebase.firestore.FirestoreDatabase;
import com.jalbevio.commons.server.firebase.firestore.FirestoreDocument;
import com.jalbevio.commons.server.firebase.firestore.FirestoreSource;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Robolectric host for the account code: the engine runs headless (no GL), with its files from the
 * class path and its preferences in a fresh folder, while the manifest's Application has made
 * Platform hand out the Android variants, so the account lives in the Firestore stand-in.
 */
final class AndroidAccountHost
{
    private AndroidAccountHost()
    {
    }

    /**
     * Once per Robolectric sandbox.
     */
    static void start()
    {
        if (Gdx.app != null) {
            return;
        }
        GdxNativesLoader.disableNativesLoading = true;
        File folder;
        try {
            folder = Files.createTempDirectory("picwords-account").toFile();
        }
        catch (IOException e) {
            throw new IllegalStateException(e);
        }
        Map<String, Preferences> preferences = new HashMap<>();
        new HeadlessApplication(new ApplicationAdapter()
        {
        })
        {
            @Override
            public Preferences getPreferences(String name)
            {
                return preferences.computeIfAbsent(name, key -> new HeadlessPreferences(new FileHandle(new File(folder, key))));
            }
        };
    }

    /**
     * What the consent dialog stores when the player answers.
     */
    static void consent(boolean given)
    {
        try {
            Method store = PrivacyManager.class.getDeclaredMethod("storeConsentStatus", ConsentStatus.class, ConsentPreference.class);
            store.setAccessible(true);
            store.invoke(PrivacyManager.getInstance(), given ? ConsentStatus.OBTAINED : ConsentStatus.UNKNOWN,
                    given ? ConsentPreference.PERSONALIZED_ADS : ConsentPreference.NONE);
        }
        catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * What the game sets up at start (PicWordsGame.setup), then this install registered once and
     * saved, so saves from here on send only differences.
     */
    static AccountManager registeredAccounts()
    {
        start();
        consent(true);
        AccountManager accounts = AccountManager.getInstance();
        accounts.setSyncFields("earnedCredits", "usedHints", "credits", "progress");
        if (!accounts.isRegistered()) {
            accounts.authenticate();
        }
        accounts.saveData(true);
        return accounts;
    }

    /**
     * Another device or the game's server writes these fields of the account document.
     */
    static void serverUpdate(Map<String, Object> fields)
    {
        account().update(fields, null);
    }

    private static FirestoreDocument account()
    {
        return FirestoreDatabase.getInstance("default").collection("users").document(AuthenticationData.getInstance().getUserId());
    }

    /**
     * The account document of this install as the server has it; null if there is none.
     */
    static Map<String, Object> serverAccount()
    {
        AtomicReference<Map<String, Object>> data = new AtomicReference<>();
        account().get(FirestoreSource.SERVER, (snapshot, error) -> {
            if (snapshot != null && snapshot.exists()) {
                data.set(snapshot.toObject(Map.class));
            }
        });
        return data.get();
    }
}
