package com.jalbevio.commons.storage;

import com.google.gson.Gson;
import com.jalbevio.commons.AppConfig;

import java.lang.reflect.Constructor;

/**
 * Keeps objects as JSON in the app's {@link SecurePreferences} ("&lt;package name&gt;.prefs").
 */
public class StorageManager
{
    static final Gson GSON = new Gson();

    private static StorageManager instance;

    private final SecurePreferences preferences;

    private StorageManager()
    {
        preferences = new SecurePreferences(AppConfig.getInstance().getPackageName() + ".prefs");
    }

    public static synchronized StorageManager getInstance()
    {
        if (instance == null) {
            instance = new StorageManager();
        }
        return instance;
    }

    public boolean contains(Class<?> type)
    {
        return preferences.contains(type.getName());
    }

    public void flush()
    {
        preferences.flush();
    }

    /**
     * The object stored under the class name, or a new one made with its no-argument constructor
     * when none is stored or the stored one cannot be read. Null only if that constructor fails.
     */
    public <T> T get(Class<T> type)
    {
        T value = get(type.getName(), type);
        if (value == null) {
            try {
                Constructor<T> constructor = type.getDeclaredConstructor();
                constructor.setAccessible(true);
                value = constructor.newInstance();
            } catch (ReflectiveOperationException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    /**
     * The object stored under key, or null when none is stored or it cannot be read.
     */
    public <T> T get(String key, Class<T> type)
    {
        String json = preferences.getString(key, null);
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return GSON.fromJson(json, type);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }

    public SecurePreferences getPreferences()
    {
        return preferences;
    }

    /**
     * Puts value under key. With now the preferences are written to disk at once, otherwise on
     * the next frame.
     */
    public void store(String key, Object value, boolean now)
    {
        preferences.putString(key, GSON.toJson(value));
        if (now) {
            preferences.doFlush();
        } else {
            preferences.flush();
        }
    }
}
