/*
 * Keeps the local account data in step with a remote store whose transport sits in the abstract
 * load, save and update methods; getInstance builds the Firestore subclass. On the first call,
 * getInstance records the persistable fields of the account class and restores the snapshot of the
 * data last confirmed by the server, along with the last load time. saveData diffs that snapshot
 * against the current data through compareData and sends only the changes, or sends a full save
 * when no snapshot exists. Before either, it fetches the server copy so that a server forceUpdate
 * request takes priority. After each successful write, the snapshot is rebuilt from the current
 * data and persisted. Loads merge through updateFromServer. Both directions are gated by privacy
 * consent, an ongoing authentication and server intervals; pause saves and resume loads.
 */
package com.jalbevio.commons.account;

import com.jalbevio.commons.AppConfig;
import com.jalbevio.commons.Manager;
import com.jalbevio.commons.ServerConfig;
import com.jalbevio.commons.account.firebase.firestore.FirebaseFirestoreAccountManager;
import com.jalbevio.commons.privacy.PrivacyManager;
import com.jalbevio.commons.storage.SecurePreferences;
import com.jalbevio.commons.storage.StorageManager;
import com.jalbevio.commons.util.Debug;
import com.badlogic.gdx.utils.Array;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robovm.pods.Callback1;
import org.robovm.pods.Util;

public abstract class AccountManager extends Manager
{
    public static final String TAG = AccountManager.class.getSimpleName();
    /**
     * Preference and storage keys for the server snapshot, the last load time and the list of
     * linked providers.
     */
    private static final String LAST_STORED_DATA_KEY = "lastStoredData";
    private static final String LAST_RELOAD_TIME_KEY = "lastReloadTime";
    private static final String LINKED_PROVIDERS_KEY = "linkedProviders";
    private static AccountManager instance;

    /**
     * Filled once in getInstance; compareData inspects only these fields.
     */
    private final List<Field> accountClassFields = new ArrayList<>();
    /**
     * While true, both loadData and saveData return without doing anything.
     */
    protected volatile boolean authenticating;
    /**
     * Copy of the data last accepted by the server. A null makes saveData do a full save instead
     * of a diff.
     */
    protected AbstractAccountData lastStoredData;
    /**
     * Field names that enable diff updates. With the empty default, compareData always returns an
     * empty map, so nothing is sent while a snapshot exists.
     */
    private List<String> syncFields = Collections.emptyList();
    protected long lastLoadTime;
    protected long lastStoreTime;

    /**
     * Static and transient fields are skipped, so only per-instance persisted state is compared.
     */
    private void addFields(Field[] declaredFields)
    {
        for (Field field : declaredFields) {
            field.setAccessible(true);
            if (!Modifier.isTransient(field.getModifiers()) && !Modifier.isStatic(field.getModifiers())) {
                accountClassFields.add(field);
            }
        }
    }

    /**
     * Returns field name to new value for each field that counts as changed. A null on one side
     * counts as a change, but a field that became null is never sent. Numbers follow their
     * annotation: BIGGER sends purchases 3 to 5 as 5 but ignores 5 to 3; without one, any change
     * counts. Map values get String keys.
     */
    @SuppressWarnings("unchecked")
    private Map<String, Object> compareData(AbstractAccountData lastData, AbstractAccountData newData) throws IllegalAccessException
    {
        Map<String, Object> updateMap = new HashMap<>();
        // Becomes false once any account field is listed in syncFields. From then on, every
        // changed field is sent, not only listed ones: with syncFields {"login"}, a purchases
        // change is sent too.
        boolean noSyncFieldNamed = true;
        for (Field field : accountClassFields) {
            final String name = field.getName();
            if (syncFields.contains(name)) {
                noSyncFieldNamed = false;
            }
            Object lastValue = field.get(lastData);
            Object newValue = field.get(newData);

            boolean changed = false;
            // The type comes from whichever side is non-null, the old side first; when both sides
            // are null the field counts as unchanged.
            Class clazz = null;
            if (lastValue != null) {
                clazz = lastValue.getClass();
            }
            else if (newValue != null) {
                clazz = newValue.getClass();
            }
            if (clazz != null) {
                if (lastValue == null || newValue == null) {
                    changed = true;
                }
                else {
                    if (!Number.class.isAssignableFrom(clazz)) {
                        changed = !Util.equals(lastValue, newValue);
                    }
                    else {
                        // BIGGER and SMALLER compare doubles, so int, long and float fields all
                        // work.
                        double lastV = ((Number) lastValue).doubleValue();
                        double newV = ((Number) newValue).doubleValue();

                        AccountDataComparison comparisonAnnotation = field.getAnnotation(AccountDataComparison.class);
                        // A numeric field without the annotation uses NOT_EQUAL.
                        switch (comparisonAnnotation != null ? comparisonAnnotation.value() : AccountDataComparison.ComparisonType.NOT_EQUAL) {
                            case BIGGER: {
                                if (newV > lastV) {
                                    changed = true;
                                }
                                break;
                            }
                            case SMALLER: {
                                if (newV < lastV) {
                                    changed = true;
                                }
                                break;
                            }
                            default: {
                                changed = !Util.equals(lastValue, newValue);
                                break;
                            }
                        }
                    }
                }
            }
            if (changed && newValue != null) {
                // Map keys become strings for the remote document, for example key 7 becomes "7".
                if (Map.class.isAssignableFrom(clazz)) {
                    Map newMap = new HashMap<>();
                    for (Map.Entry<Object, Object> newEntry : ((Map<Object, Object>) newValue).entrySet()) {
                        newMap.put(String.valueOf(newEntry.getKey()), newEntry.getValue());
                    }
                    newValue = newMap;
                }
                updateMap.put(name, newValue);
            }
        }
        if (noSyncFieldNamed) {
            updateMap.clear();
        }
        return updateMap;
    }

    /**
     * The snapshot and load time are persisted before the merge. When the server demands a resave,
     * the local forceUpdate has just been reset to false while the snapshot is marked true, so the
     * forced save always sends forceUpdate=false and clears the request.
     */
    private void doLoad()
    {
        loadDataExecute(loadedAccountData -> {
            Debug.log(TAG, "LOAD DATA: Success");
            lastLoadTime = System.currentTimeMillis();
            storeLastData();
            getAccountData().updateFromServer(loadedAccountData);
            if (loadedAccountData.forceUpdate) {
                if (lastStoredData != null) {
                    lastStoredData.forceUpdate = true;
                }
                saveData(true, true);
            }
        }, error -> Debug.err(TAG, "LOAD DATA: Failed: " + error));
    }

    /**
     * The snapshot is rebuilt from the current data only after success, and lastStoreTime restarts
     * the store interval.
     */
    private void doSave()
    {
        saveDataExecute(getAccountData(), () -> {
            Debug.log(TAG, "SAVE DATA: Success");
            lastStoredData = AbstractAccountData.newAccountData();
            lastStoreTime = System.currentTimeMillis();
            if (lastStoredData != null) {
                lastStoredData.update(getAccountData());
                storeLastData();
            }
        }, error -> Debug.err(TAG, "SAVE DATA: Failed: " + error));
    }

    /**
     * A failed partial update falls back to a full save of the whole object.
     */
    private void doUpdate(Map<String, Object> updateMap)
    {
        updateDataExecute(updateMap, () -> {
            Debug.log(TAG, "UPDATE DATA: Success");
            lastStoredData = AbstractAccountData.newAccountData();
            lastStoreTime = System.currentTimeMillis();
            if (lastStoredData != null) {
                lastStoredData.update(getAccountData());
                storeLastData();
            }
        }, error -> {
            Debug.err(TAG, "UPDATE DATA: Failed! Retrying with SAVE DATA... " + error);
            doSave();
        });
    }

    /**
     * Only the account class and its direct superclass are scanned; fields of deeper ancestors are
     * never compared.
     */
    private void findAccountClassFields()
    {
        Class<? extends AbstractAccountData> accountClass = AppConfig.getInstance().getAccountClass();
        addFields(accountClass.getDeclaredFields());
        addFields(accountClass.getSuperclass().getDeclaredFields());
    }

    /**
     * Fields must be collected before any compareData call, which is why this runs before the
     * instance is returned.
     */
    public static AccountManager getInstance()
    {
        if (instance == null) {
            if (AppConfig.getInstance().getFirebaseConfig() == null) {
                throw new RuntimeException("Need to setup firebase config in app-config.json!");
            }
            instance = new FirebaseFirestoreAccountManager();
            instance.findAccountClassFields();
            instance.loadLastData();
        }
        return instance;
    }

    /**
     * Any failure is printed and ignored. If reading the snapshot fails, it stays null and the
     * next save is a full one; if the time is never read, it stays 0 and the next load is allowed
     * at once.
     */
    private void loadLastData()
    {
        try {
            StorageManager storageManager = StorageManager.getInstance();
            lastStoredData = storageManager.get(LAST_STORED_DATA_KEY, AppConfig.getInstance().getAccountClass());
            lastLoadTime = storageManager.getPreferences().getLong(LAST_RELOAD_TIME_KEY);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * The load time is always written. Without a snapshot, a flush persists that time on its own.
     */
    private void storeLastData()
    {
        try {
            StorageManager storageManager = StorageManager.getInstance();
            storageManager.getPreferences().putLong(LAST_RELOAD_TIME_KEY, lastLoadTime);
            if (lastStoredData != null) {
                storageManager.store(LAST_STORED_DATA_KEY, lastStoredData, true);
            }
            else {
                storageManager.flush();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    protected abstract <T extends AbstractAccountData> void saveDataExecute(T newAccountData, Runnable success, Callback1<Throwable> error);

    protected abstract <T extends AbstractAccountData> void loadDataExecute(Callback1<T> success, Callback1<Throwable> error);

    protected abstract void updateDataExecute(Map<String, Object> updateMap, Runnable success, Callback1<Throwable> error);

    public abstract void authenticate();

    public abstract void linkWithProvider(final AccountProvider provider, final String providerId);

    @Override
    public void dispose()
    {

    }

    @SuppressWarnings("unchecked")
    public <T extends AbstractAccountData> T getAccountData()
    {
        return (T) AbstractAccountData.getInstance();
    }

    public boolean isLinkedWithProvider(AccountProvider provider)
    {
        SecurePreferences preferences = StorageManager.getInstance().getPreferences();
        // contains with identity comparison works here because providers are enum constants.
        Array<AccountProvider> providers = preferences.getArray(LINKED_PROVIDERS_KEY, AccountProvider.class);
        if (providers != null && providers.contains(provider, true)) {
            return true;
        }
        return false;
    }

    public boolean isRegistered()
    {
        // Being registered means the authentication data has a user id; the account data is not
        // consulted.
        return AuthenticationData.getInstance().getUserId() != null;
    }

    public void loadData()
    {
        loadData(false);
    }

    @Override
    public void pause()
    {
        saveData();
    }

    @Override
    public void resume()
    {
        loadData();
    }

    public void saveData()
    {
        saveData(false);
    }

    public void setSyncFields(String... syncFields)
    {
        if (syncFields != null) {
            this.syncFields = Arrays.asList(syncFields);
        }
        else {
            this.syncFields = Collections.emptyList();
        }
    }

    /**
     * No duplicate check: linking the same provider twice stores it twice, which
     * isLinkedWithProvider tolerates.
     */
    protected void storeLinkedProvider(AccountProvider newProvider)
    {
        SecurePreferences preferences = StorageManager.getInstance().getPreferences();
        Array<AccountProvider> providers = preferences.getArray(LINKED_PROVIDERS_KEY, AccountProvider.class);
        if (providers == null) {
            providers = new Array<>();
        }
        providers.add(newProvider);
        preferences.putArray(LINKED_PROVIDERS_KEY, providers);
        preferences.flush();
    }

    /**
     * Will load data from database
     * @param force If force to load now
     */
    public void loadData(boolean force)
    {
        if (!PrivacyManager.getInstance().hasConsent()) {
            return;
        }
        if (authenticating) {
            return;
        }
        boolean canLoad = true;
        if (!force) {
            if (!Debug.isDebugMode()) {
                // The server interval is in seconds: 300 gives 300000 ms, so a load at time t
                // allows the next one after t+300000. A negative interval blocks every non-forced
                // load; debug mode always allows one.
                double loadIntervalMs = ServerConfig.getInstance().getDataReloadInterval() * 1000;
                if (loadIntervalMs < 0) {
                    canLoad = false;
                }
                else {
                    canLoad = System.currentTimeMillis() > lastLoadTime + loadIntervalMs;
                }
            }
            else {
                canLoad = true;
            }
        }
        if (canLoad) {
            doLoad();
        }
    }

    /**
     * Will save data to database
     * @param force If force to save now
     */
    public void saveData(boolean force)
    {
        saveData(force, false);
    }

    /**
     * forceUpdate skips the preliminary server fetch. It is used when the call itself answers a
     * server forceUpdate, so it cannot loop back into another fetch.
     */
    private void saveData(boolean force, boolean forceUpdate)
    {
        if (!PrivacyManager.getInstance().hasConsent()) {
            return;
        }
        if (authenticating) {
            return;
        }
        boolean canStore = true;
        if (!force) {
            if (!Debug.isDebugMode()) {
                // Same interval rule as loading, measured from the last successful save or update.
                double storeIntervalMs = ServerConfig.getInstance().getDataStoreInterval() * 1000;
                if (storeIntervalMs < 0) {
                    canStore = false;
                }
                else {
                    canStore = System.currentTimeMillis() > lastStoreTime + storeIntervalMs;
                }
            }
            else {
                canStore = true;
            }
        }
        if (canStore) {
            if (lastStoredData != null) {
                try {
                    Map<String, Object> updateMap = compareData(lastStoredData, getAccountData());
                    // An empty diff sends nothing and leaves lastStoreTime unchanged.
                    if (updateMap.size() > 0) {
                        if (!forceUpdate) {
                            // The server copy is fetched first. If it requests a resave, the diff
                            // computed from the stale snapshot is dropped in favour of a merge and
                            // a forced save.
                            loadDataExecute(
                                    loadedAccountData -> {
                                        if (loadedAccountData.forceUpdate) {
                                            Debug.log(TAG, "UPDATE DATA: Interrupted due to forceUpdate from server.");
                                            lastLoadTime = System.currentTimeMillis();
                                            storeLastData();
                                            getAccountData().updateFromServer(loadedAccountData);
                                            if (lastStoredData != null) {
                                                lastStoredData.forceUpdate = true;
                                            }
                                            saveData(true, true);
                                        }
                                        else {
                                            doUpdate(updateMap);
                                        }
                                    },
                                    error -> Debug.err(TAG, "UPDATE DATA: Failed on load data: " + error)
                            );
                        }
                        else {
                            doUpdate(updateMap);
                        }
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
            else {
                // Without a snapshot, nothing can be diffed, so the whole object is saved after
                // the same server check.
                if (!forceUpdate) {
                    loadDataExecute(
                            loadedAccountData -> {
                                if (loadedAccountData.forceUpdate) {
                                    Debug.log(TAG, "SAVE DATA: Interrupted due to forceUpdate from server.");
                                    lastLoadTime = System.currentTimeMillis();
                                    storeLastData();
                                    getAccountData().updateFromServer(loadedAccountData);
                                    if (lastStoredData != null) {
                                        lastStoredData.forceUpdate = true;
                                    }
                                    saveData(true, true);
                                }
                                else {
                                    doSave();
                                }
                            },
                            error -> Debug.err(TAG, "SAVE DATA: Failed on load data: " + error)
                    );
                }
                else {
                    doSave();
                }
            }
        }
    }
}
