package com.jalbevio.commons;

import com.jalbevio.commons.storage.Storage;
import com.jalbevio.commons.storage.StorageManager;

/**
 * Data kept once per install.
 */
public class CommonsData extends Storage<CommonsData>
{
    private static CommonsData instance;

    private long gameInstallTime;

    private CommonsData()
    {
    }

    /**
     * The first call after installing records the install time and stores it at once.
     */
    public static synchronized CommonsData getInstance()
    {
        if (instance == null) {
            instance = StorageManager.getInstance().get(CommonsData.class);
            if (instance.gameInstallTime == 0) {
                instance.gameInstallTime = System.currentTimeMillis();
                instance.storeNow();
            }
        }
        return instance;
    }

    /**
     * Milliseconds since the epoch.
     */
    public long getGameInstallTime()
    {
        return gameInstallTime;
    }
}
