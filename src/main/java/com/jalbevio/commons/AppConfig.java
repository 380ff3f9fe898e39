/*
 * Loads the app's fixed settings from a JSON file bundled as an internal asset, using libGDX's
 * Json reflection to fill the private fields by name, and hands them out through getters. The
 * singleton getter is synchronized, so concurrent first callers parse the file only once. Class
 * names stored as strings are resolved with Class.forName on every call. Language codes are
 * resolved lazily into a cached array. An unknown class or code raises an IllegalStateException
 * naming the file.
 */
package com.jalbevio.commons;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Json;
import com.jalbevio.commons.account.AbstractAccountData;
import com.jalbevio.commons.localization.Language;
import com.jalbevio.commons.privacy.AbstractConsentDialog;

/**
 * The app's fixed settings, read once from the internal file {@value #CONFIG_FILE}.
 */
public class AppConfig
{
    public static final String CONFIG_FILE = "app-config.json";

    private static AppConfig instance;

    private String appName;
    private String appVersion;
    private String packageName;
    /**
     * Language codes, e.g. "en".
     */
    private String[] supportedLanguages;
    private String accountClass;
    private String consentDialogClass;
    private FirebaseConfig firebaseConfig;
    private AdMobConfig admobConfig;
    private SingleKeyConfig tapjoyConfig;

    /**
     * Transient so the Json reader neither fills nor expects it; built on demand from
     * supportedLanguages.
     */
    private transient Language[] languages;

    private AppConfig()
    {
    }

    public static synchronized AppConfig getInstance()
    {
        if (instance == null) {
            // If parsing throws, instance stays null, so the next call reads the file again.
            instance = new Json().fromJson(AppConfig.class, Gdx.files.internal(CONFIG_FILE));
        }
        return instance;
    }

    @SuppressWarnings("unchecked")
    public Class<? extends AbstractAccountData> getAccountClass()
    {
        // The cast is unchecked because of erasure, so the class is not tested against
        // AbstractAccountData here; a missing entry in the file yields null.
        return (Class<? extends AbstractAccountData>) forName(accountClass);
    }

    public AdMobConfig getAdmobConfig()
    {
        return admobConfig;
    }

    public String getAppName()
    {
        return appName;
    }

    public String getAppVersion()
    {
        return appVersion;
    }

    @SuppressWarnings("unchecked")
    public Class<? extends AbstractConsentDialog> getConsentDialogClass()
    {
        return (Class<? extends AbstractConsentDialog>) forName(consentDialogClass);
    }

    public FirebaseConfig getFirebaseConfig()
    {
        return firebaseConfig;
    }

    public String getPackageName()
    {
        return packageName;
    }

    /**
     * Every language when the file names none.
     */
    public synchronized Language[] getSupportedLanguages()
    {
        // The first call builds the array and later calls return that same cached array.
        if (languages == null) {
            if (supportedLanguages == null) {
                languages = Language.values();
            } else {
                languages = new Language[supportedLanguages.length];
                for (int i = 0; i < supportedLanguages.length; i++) {
                    // Codes are resolved in file order; with {"en", "xx"} the first entry resolves
                    // and the second returns null, which throws at index 1.
                    languages[i] = Language.fromLanguageCode(supportedLanguages[i]);
                    if (languages[i] == null) {
                        throw new IllegalStateException("Unknown language in " + CONFIG_FILE + ": " + supportedLanguages[i]);
                    }
                }
            }
        }
        return languages;
    }

    public SingleKeyConfig getTapjoyConfig()
    {
        return tapjoyConfig;
    }

    /**
     * Returns null for an absent name instead of failing, and wraps ClassNotFoundException so the
     * message points at the config file.
     */
    private static Class<?> forName(String className)
    {
        if (className == null) {
            return null;
        }
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("Class in " + CONFIG_FILE + " not found: " + className, e);
        }
    }

    public static class AdMobConfig
    {
        private String bannerAdUnitId;
        private String staticAdUnitId;
        private String videoAdUnitId;
        private String rewardedAdUnitId;
        private String appOpenAdUnitId;

        public String getAppOpenAdUnitId()
        {
            return appOpenAdUnitId;
        }

        public String getBannerAdUnitId()
        {
            return bannerAdUnitId;
        }

        public String getRewardedAdUnitId()
        {
            return rewardedAdUnitId;
        }

        public String getStaticAdUnitId()
        {
            return staticAdUnitId;
        }

        public String getVideoAdUnitId()
        {
            return videoAdUnitId;
        }
    }

    /**
     * Firebase project settings; the account manager needs them to be present.
     */
    public static class FirebaseConfig
    {
        public String projectId;
        public String applicationId;
        public String apiKey;
    }

    /**
     * One key per platform.
     */
    public static class SingleKeyConfig
    {
        /**
         * Left null when the file omits the platform, so callers must check before reading key.
         */
        public Key android;
        public Key ios;

        public static class Key
        {
            public String key;
        }
    }
}
