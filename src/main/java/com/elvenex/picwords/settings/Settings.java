/*
 * Holds persisted app settings as a lazily loaded singleton. The instance comes from
 * StorageManager rather than from the private constructor, so stored values replace the field
 * defaults. Each setter writes the whole object back with store() straight away, and the getters
 * only read fields.
 */
package com.elvenex.picwords.settings;

import com.jalbevio.commons.storage.Storage;
import com.jalbevio.commons.storage.StorageManager;
import com.elvenex.picwords.progress.LevelTracker;

public class Settings extends Storage<Settings> {

    private static Settings instance;

    private boolean notificationsOn = false;
    private String lastDowloadedAppPromo;

    private LevelTracker levelTracker;

    private boolean askedForNotifications;

    /**
     * Private so that callers go through getInstance, which loads the stored state.
     */
    private Settings() {}

    public static Settings getInstance() {

        // Loads from storage only on the first call. Later calls return the same object, whose
        // setters keep the stored copy current.
        if (instance == null) {

            instance = StorageManager.getInstance().get(Settings.class);
        }

        return instance;
    }

    public boolean areNotificationsOn() {
        return notificationsOn;
    }

    public String getLastDowloadedAppPromo() {
        return lastDowloadedAppPromo;
    }

    public LevelTracker getLevelTracker() {
        return levelTracker;
    }

    public boolean hasAskedForNotifications() {
        return askedForNotifications;
    }

    /**
     * There is no way to clear this flag; it can only be set to true and persisted.
     */
    public void setAskedForNotifications() {
        askedForNotifications = true;
        store();
    }

    public void setLastDowloadedAppPromo(String lastDowloadedAppPromo) {
        this.lastDowloadedAppPromo = lastDowloadedAppPromo;
        store();
    }

    public void setLevelTracker(LevelTracker levelTracker) {
        this.levelTracker = levelTracker;
        store();
    }

    public void setNotificationsOn(boolean notificationsOn) {
        this.notificationsOn = notificationsOn;
        store();
    }
}
