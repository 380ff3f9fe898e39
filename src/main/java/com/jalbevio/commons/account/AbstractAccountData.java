/*
 * Holds the account profile that is kept in local storage through Storage and mirrored to a server
 * by AccountManager. One shared instance is created lazily. It is read from StorageManager under
 * the configured account class, or built reflectively through the no-argument constructor. Then
 * init refreshes the app version and creation time and registers the object for language changes.
 * Most setters change one field and call store() at once. updateFromServer merges remote data
 * cautiously: the seed is taken only when positive, purchases only rise, provider ids only fill
 * gaps, and forceUpdate is cleared.
 */
package com.jalbevio.commons.account;

import com.badlogic.gdx.math.MathUtils;

import com.jalbevio.commons.AppConfig;
import com.jalbevio.commons.CommonsData;
import com.jalbevio.commons.localization.Language;
import com.jalbevio.commons.localization.Localizable;
import com.jalbevio.commons.localization.Localization;
import com.jalbevio.commons.storage.Storage;
import com.jalbevio.commons.storage.StorageManager;
import com.badlogic.gdx.Gdx;

import java.lang.reflect.Constructor;

/**
 * Numeric fields are compared by AccountManager.compareData through their AccountDataComparison
 * annotation; a numeric field without one counts as changed on any change.
 */
public abstract class AbstractAccountData<T extends AbstractAccountData> extends Storage<T> implements Localizable
{
    /**
     * Shared object returned by getInstance; it is kept as a raw type, so each generic accessor
     * casts it to the caller's type.
     */
    private static AbstractAccountData instance;

    protected boolean premium;
    @AccountDataComparison(AccountDataComparison.ComparisonType.NOT_EQUAL)
    protected int randomSeed;
    protected String login;
    @AccountDataComparison(AccountDataComparison.ComparisonType.NOT_EQUAL)
    protected long createdAt;
    @AccountDataComparison(AccountDataComparison.ComparisonType.BIGGER)
    protected int purchases;
    /**
     * Final and taken from the running Gdx application type when the object is built, so every
     * copy made by newAccountData carries the current platform.
     */
    protected final String platform = Gdx.app.getType().name();
    protected String appVersion = AppConfig.getInstance().getAppVersion();
    protected String appleId;
    protected String facebookId;
    protected String notificationToken;
    protected String country;
    protected Language language;
    //Set by the server to request that the client data is saved again
    protected boolean forceUpdate;


    protected AbstractAccountData()
    {
    }

    /**
     * The first call either loads the stored object or builds a fresh one. init runs on both
     * paths, so createdAt and appVersion are replaced on every launch.
     */
    public static <T extends AbstractAccountData> T getInstance()
    {
        if (instance == null) {
            instance = (T) StorageManager.getInstance().get(AppConfig.getInstance().getAccountClass());
            if (instance == null) {
                instance = newAccountData();
            }
            instance.init();
        }
        return (T) instance;
    }

    /**
     * setAccessible lets the protected constructor be called. Any reflective failure, such as a
     * missing no-argument constructor, is printed and leaves accountData null, so callers get an
     * IllegalStateException instead of a null.
     */
    public static <T extends AbstractAccountData> T newAccountData()
    {
        T accountData = null;
        try {
            Constructor constructor = AppConfig.getInstance().getAccountClass().getDeclaredConstructor();
            constructor.setAccessible(true);
            accountData = (T) constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            e.printStackTrace();
        }

        if (accountData == null) {
            throw new IllegalStateException("AppConfig accountClass cannot be null!");
        }
        return accountData;
    }

    public void addPurchase()
    {
        purchases++;
        store();
    }

    public void generateRandomSeed()
    {
        // Always a new seed: PlayerProgress.reset reshuffles with it; LevelManager asks only while unset.
        setRandomSeed(MathUtils.random(1, 100000000));
    }

    public long getCreatedAt()
    {
        return createdAt;
    }

    public String getLogin()
    {
        return login;
    }

    /**
     * Only Facebook and Apple map to fields; any other provider value throws.
     */
    public String getProviderId(AccountProvider provider)
    {
        switch (provider) {
            case Facebook:
                return facebookId;
            case Apple:
                return appleId;
            default:
                throw new IllegalArgumentException("Provider " + provider + " unknown!");
        }
    }

    public int getPurchases()
    {
        return purchases;
    }

    public int getRandomSeed()
    {
        return randomSeed;
    }

    /**
     * Registering with Localization is what makes onLanguageChanged run later.
     */
    protected void init()
    {
        appVersion = AppConfig.getInstance().getAppVersion();
        createdAt = CommonsData.getInstance().getGameInstallTime();
        Localization.getInstance().registerLocalizable(this);
    }

    public boolean isPremium()
    {
        return premium;
    }

    /**
     * Builds a separate object and copies this one into it through update. Only the copy gets the
     * current language; this instance is left unchanged.
     */
    public T newDataForRegistration()
    {
        AbstractAccountData registrationData = newAccountData();
        registrationData.update(this);
        registrationData.language = Localization.getInstance().getLanguage();

        return (T) registrationData;
    }

    @Override
    public void onLanguageChanged(Language newLanguage)
    {
        // Language and country are updated together and then persisted in one store call.
        language = newLanguage;
        country = Localization.getInstance().getCountryCode();
        store();
    }

    public void setLogin(String login)
    {
        this.login = login;
        store();
    }

    public void setNotificationToken(String notificationToken)
    {
        this.notificationToken = notificationToken;
        store();
    }

    public void setPremium()
    {
        this.premium = true;
        store();
    }

    public void setProviderId(AccountProvider provider, String providerId)
    {
        switch (provider) {
            case Facebook:
                this.facebookId = providerId;
                break;
            case Apple:
                this.appleId = providerId;
                break;
            default:
                throw new IllegalArgumentException("Provider " + provider + " unknown!");
        }
        store();
    }

    public void setRandomSeed(int randomSeed)
    {
        this.randomSeed = randomSeed;
        store();
    }

    public void updateFromRegistration(T registrationData)
    {
        // A null login in the registration reply keeps the local login rather than erasing it.
        if (registrationData.login != null) {
            this.login = registrationData.login;
        }
        updateFromServer(registrationData);
    }

    public void updateFromServer(T remoteData)
    {
        // A zero or negative remote seed counts as unset: local 42 against remote 0 keeps 42.
        if (remoteData.randomSeed > 0) {
            this.randomSeed = remoteData.randomSeed;
        }
        // Purchases only rise: local 5 against remote 3 stays 5, while remote 7 gives 7.
        if (remoteData.purchases > this.purchases) {
            this.purchases = remoteData.purchases;
        }
        // Provider ids already held locally win; remote ids only fill empty slots.
        if (facebookId == null && remoteData.facebookId != null) {
            this.facebookId = remoteData.facebookId;
        }
        if (appleId == null && remoteData.appleId != null) {
            this.appleId = remoteData.appleId;
        }
        // AccountManager reads forceUpdate from the remote object, so the local copy is reset on
        // every merge. That gives the saved snapshot a difference to send back.
        forceUpdate = false;
        store();
    }
}
