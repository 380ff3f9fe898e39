package com.jalbevio.commons;

/**
 * Server-side tuning of the account data sync. Intervals are in seconds; a negative one disables
 * the non-forced load or store.
 */
public class ServerConfig
{
    private static ServerConfig instance;

    private float dataReloadInterval = 30 * 60;
    private float dataStoreInterval = 60;

    private ServerConfig()
    {
    }

    public static synchronized ServerConfig getInstance()
    {
        if (instance == null) {
            instance = new ServerConfig();
        }
        return instance;
    }

    public float getDataReloadInterval()
    {
        return dataReloadInterval;
    }

    public float getDataStoreInterval()
    {
        return dataStoreInterval;
    }

    /**
     * Called once data processing is allowed. This build has no server source for these values,
     * so the built-in ones stay.
     */
    public void refresh()
    {
    }
}
