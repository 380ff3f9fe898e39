package com.jalbevio.commons.storage;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonWriter;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.OrderedMap;
import com.jalbevio.commons.util.Debug;

import java.util.HashMap;
import java.util.Map;

/**
 * SecurePreferences is a wrapper that uses the {@link com.jalbevio.commons.storage.Coder} and {@link
 * Json} libraries to allow storage of any serialized object in an
 * encoded way.
 */
public class SecurePreferences {

    private final Json json;
    private final Coder coder;
    /**
     * Maps a plain key, already prefixed with the account id, to its encoded form. It is never
     * cleared, so entries survive clear() and account changes.
     */
    private final ObjectMap<String, String> cachedKeys = new ObjectMap<String, String>();
    private final Preferences preferences;
    /**
     * A null accountId means account-scoped keys get no prefix and land alongside
     * application-level keys.
     */
    private String accountId;
    /**
     * Set by every write, remove and clear. flush only posts a task while this is true.
     */
    private boolean changes = false;

    /**
     * The following initialization method will save {@link com.jalbevio.commons.storage.Coder#KEY_NAME} to the same persisted
     * location and scope as the newly created SecurePreferences object.
     *
     * @param filePrefsSaveKey The key to save both the {@link com.jalbevio.commons.storage.Coder#KEY_NAME} and the String used by
     *                         the applications preferences.
     */
    public SecurePreferences(String filePrefsSaveKey) {
        // One preferences object holds both the coder key under KEY_NAME and every encoded entry.
        this.preferences = Gdx.app.getPreferences(filePrefsSaveKey);
        coder = new Coder();
        coder.setKeyStorePreferences(preferences);

        json = new Json();
        json.setOutputType(JsonWriter.OutputType.json);

        // Read without the account prefix, matching how setAccountId writes it. This needs coder
        // to be set first, because getString decodes through it.
        this.accountId = getString("accountId", null, false);
    }

    final void doFlush() {
        // Uses the same monitor as every reader and writer, so this call never runs during a put.
        synchronized (preferences) {
            preferences.flush();
        }
    }

    /**
     * Stored entry names are encoded. A lookup only finds an entry if the encoded name matches the
     * one used when the entry was written.
     */
    private String getEncodedKey(String key, boolean useAccountId) {
        // each key has the accountId and '_' in front of it to make sure it is specific to the account that is running
        // we use the possible to make sure it doesn't use the accountId if this is an application level key
        if (useAccountId && accountId != null) {
            key = accountId + "_" + key;
        }

        // Example: with accountId "42", the key "coins" becomes "42_coins", which is encoded once
        // and then served from cachedKeys.
        String encodedKey;
        if (cachedKeys.containsKey(key)) {
            encodedKey = cachedKeys.get(key);
        } else {
            encodedKey = coder.encodeString(key);
            cachedKeys.put(key, encodedKey);
        }
        return encodedKey;
    }

    /**
     * Clears the entire cache
     */
    public void clear() {
        synchronized (preferences) {
            // changes is set so the next flush call posts a write.
            changes = true;
            preferences.clear();
        }
    }

    /**
     * Checks to see if a cache for the specified key has been established.
     *
     * @param key The unique Key that the SecurePreferences should search for.
     * @return true if established and false if not.
     */
    public boolean contains(String key) {
        return contains(key, true);
    }

    /**
     * Checks to see if a cache for the specified key has been established.
     *
     * @param key          The unique Key that the SecurePreferences should search for.
     * @param useAccountId whether or not to use the given key as an account specific key or a generic application key.
     * @return true if established and false if not.
     */
    public boolean contains(String key, boolean useAccountId) {
        synchronized (preferences) {
            // Finds only entries written with the same useAccountId and the same current
            // accountId.
            return preferences.contains(getEncodedKey(key, useAccountId));
        }
    }

    /**
     * Shorthand for {@link Preferences#flush()}. Disk operations are asynchronous.
     */
    public void flush() {
        // Posts at most one task per batch of changes. With no changes since the last call,
        // nothing is posted.
        if (changes) {
            Gdx.app.postRunnable(FlushTask.create(this));
            changes = false;
        }
    }

    /**
     * Convenience to get Objects that cannot use the more primitive methods. This is error prone, but will keep your Java
     * wrist from getting too many cramps.
     *
     * @param key  The unique Key that the SecurePreferences should search for.
     * @param type The class of the resulting object.
     * @return The Object that was found at the given key.
     */
    public <T> T get(String key, Class<T> type) {
        return get(key, type, true);
    }

    /**
     * Convenience to get Objects that cannot use the more primitive methods. This is error prone, but will keep your Java
     * wrist from getting too many cramps.
     *
     * @param key          The unique Key that the SecurePreferences should search for.
     * @param type         The class of the resulting object.
     * @param useAccountId whether or not to use the given key as an account specific key or a generic application key.
     * @return The Object that was found at the given key.
     */
    public <T> T get(String key, Class<T> type, boolean useAccountId) {
        T result;
        // Missing keys give 0, false or "" for the boxed types and String. For Array, Map and
        // other objects they give null. Array and Map are always requested with String element
        // types.
        if (type == Boolean.class) {
            result = (T) getBoolean(key, false, useAccountId);
        } else if (type == Integer.class) {
            result = (T) getInteger(key, 0, useAccountId);
        } else if (type == Long.class) {
            result = (T) getLong(key, 0L, useAccountId);
        } else if (type == Float.class) {
            result = (T) getFloat(key, 0.0f, useAccountId);
        } else if (type == Double.class) {
            result = (T) getDouble(key, 0.0, useAccountId);
        } else if (type == String.class) {
            result = (T) getString(key, "", useAccountId);
        } else if (type == Array.class) {
            result = (T) getArray(key, String.class, useAccountId);
        } else if (type == OrderedMap.class) {
            result = (T) getMap(key, String.class, String.class, useAccountId);
        } else {
            result = getObject(key, type, useAccountId);
        }
        return result;
    }

    /**
     * Gets an Array based on the provided key.
     *
     * @param key  The unique Key that the SecurePreferences should search for.
     * @param type The type of class the Objects contained in the List are.
     * @return The List Object that was located in the cache.  If the key doesn't exist, null is returned.
     */
    public <T> Array<T> getArray(String key, Class<T> type) {
        return getArray(key, type, true);
    }

    /**
     * Gets an Array based on the provided key.
     *
     * @param key          The unique Key that the SecurePreferences should search for.
     * @param type         The type of class the Objects contained in the List are.
     * @param useAccountId whether or not to use the given key as an account specific key or a generic application key.
     * @return The List Object that was located in the cache.  If the key doesn't exist, null is returned.
     */
    public <T> Array<T> getArray(String key, Class<T> type, boolean useAccountId) {
        Array<T> value;
        synchronized (preferences) {
            final String encKey = getEncodedKey(key, useAccountId);
            if (preferences.contains(encKey)) {
                // The type argument is not passed on; parsing gets only Array.class.
                value = json.fromJson(Array.class, coder.decodeString(preferences.getString(encKey)));
            } else {
                value = null;
            }
        }
        return value;
    }

    /**
     * Gets a Boolean based on the provided key.
     *
     * @param key The unique Key that the SecurePreferences should search for.
     * @return The Boolean that was located in the cache.  If the key doesn't exist, false is returned.
     */
    public Boolean getBoolean(String key) {
        return getBoolean(key, false, true);
    }

    /**
     * Gets a Boolean based on the provided key.
     *
     * @param key          The unique Key that the SecurePreferences should search for.
     * @param defaultValue The value to return if the given key does not exist.
     * @return The Boolean that was located in the cache.  If the key doesn't exist, the default value is returned.
     */
    public Boolean getBoolean(String key, boolean defaultValue) {
        return getBoolean(key, defaultValue, true);
    }

    /**
     * Gets a Boolean based on the provided key.
     *
     * @param key          The unique Key that the SecurePreferences should search for.
     * @param defaultValue The value to return if the given key does not exist.
     * @param useAccountId whether or not to use the given key as an account specific key or a generic application key.
     * @return The Boolean that was located in the cache.  If the key doesn't exist, the default value is returned.
     */
    public Boolean getBoolean(String key, boolean defaultValue, boolean useAccountId) {
        Boolean value;
        synchronized (preferences) {
            final String encKey = getEncodedKey(key, useAccountId);
            if (preferences.contains(encKey)) {
                // Boolean.valueOf gives false for any text except "true" (case ignored), including
                // "" from a failed decode.
                value = Boolean.valueOf(coder.decodeString(preferences.getString(encKey)));
            } else {
                value = defaultValue;
            }
        }
        return value;
    }

    /**
     * Gets a double based on the provided key.
     *
     * @param key The unique Key that the SecurePreferences should search for.
     * @return The double that was located in the cache.  If the key doesn't exist, 0 is returned.
     */
    public Double getDouble(String key) {
        return getDouble(key, 0.0, true);
    }

    /**
     * Gets a double based on the provided key.
     *
     * @param key          The unique Key that the SecurePreferences should search for.
     * @param defaultValue The value to return if the given key does not exist.
     * @return The double that was located in the cache.  If the key doesn't exist, the default value is returned.
     */
    public Double getDouble(String key, double defaultValue) {
        return getDouble(key, defaultValue, true);
    }

    /**
     * Gets a double based on the provided key.
     *
     * @param key          The unique Key that the SecurePreferences should search for.
     * @param defaultValue The value to return if the given key does not exist.
     * @param useAccountId whether or not to use the given key as an account specific key or a generic application key.
     * @return The double that was located in the cache.  If the key doesn't exist, the default value is returned.
     */
    public Double getDouble(String key, double defaultValue, boolean useAccountId) {
        Double value;
        synchronized (preferences) {
            final String encKey = getEncodedKey(key, useAccountId);
            if (preferences.contains(encKey)) {
                // A stored value that decodes to non-numeric text or "" throws
                // NumberFormatException, and one that decodes to null throws NullPointerException.
                value = Double.valueOf(coder.decodeString(preferences.getString(encKey)));
            } else {
                value = defaultValue;
            }
        }
        return value;
    }

    /**
     * Gets a float based on the provided key.
     *
     * @param key The unique Key that the SecurePreferences should search for.
     * @return The float that was located in the cache.  If the key doesn't exist, 0 is returned.
     */
    public Float getFloat(String key) {
        return getFloat(key, 0.0f, true);
    }

    /**
     * Gets a float based on the provided key.
     *
     * @param key          The unique Key that the SecurePreferences should search for.
     * @param defaultValue The value to return if the given key does not exist.
     * @return The float that was located in the cache.  If the key doesn't exist, the default value is returned.
     */
    public Float getFloat(String key, float defaultValue) {
        return getFloat(key, defaultValue, true);
    }

    /**
     * Gets a float based on the provided key.
     *
     * @param key          The unique Key that the SecurePreferences should search for.
     * @param defaultValue The value to return if the given key does not exist.
     * @param useAccountId whether or not to use the given key as an account specific key or a generic application key.
     * @return The float that was located in the cache.  If the key doesn't exist, the default value is returned.
     */
    public Float getFloat(String key, float defaultValue, boolean useAccountId) {
        Float value;
        synchronized (preferences) {
            final String encKey = getEncodedKey(key, useAccountId);
            if (preferences.contains(encKey)) {
                // Same parse rules as getDouble: stored text that is not numeric throws instead of
                // returning defaultValue.
                value = Float.valueOf(coder.decodeString(preferences.getString(encKey)));
            } else {
                value = defaultValue;
            }
        }
        return value;
    }

    /**
     * Gets a int based on the provided key.
     *
     * @param key The unique Key that the SecurePreferences should search for.
     * @return The int that was located in the cache.  If the key doesn't exist, 0 is returned.
     */
    public Integer getInteger(String key) {
        return getInteger(key, 0, true);
    }

    /**
     * Gets a int based on the provided key.
     *
     * @param key          The unique Key that the SecurePreferences should search for.
     * @param defaultValue The value to return if the given key does not exist.
     * @return The int that was located in the cache.  If the key doesn't exist, the default value is returned.
     */
    public Integer getInteger(String key, int defaultValue) {
        return getInteger(key, defaultValue, true);
    }

    /**
     * Gets a int based on the provided key.
     *
     * @param key          The unique Key that the SecurePreferences should search for.
     * @param defaultValue The value to return if the given key does not exist.
     * @param useAccountId whether or not to use the given key as an account specific key or a generic application key.
     * @return The int that was located in the cache.  If the key doesn't exist, the default value is returned.
     */
    public Integer getInteger(String key, int defaultValue, boolean useAccountId) {
        Integer value;
        synchronized (preferences) {
            final String encKey = getEncodedKey(key, useAccountId);
            if (preferences.contains(encKey)) {
                // Same parse rules as getDouble; a value outside the int range also throws
                // NumberFormatException.
                value = Integer.valueOf(coder.decodeString(preferences.getString(encKey)));
            } else {
                value = defaultValue;
            }
        }
        return value;
    }

    /**
     * Gets a long based on the provided key.
     *
     * @param key The unique Key that the SecurePreferences should search for.
     * @return The long that was located in the cache.  If the key doesn't exist, 0 is returned.
     */
    public Long getLong(String key) {
        return getLong(key, 0L, true);
    }

    /**
     * Gets a long based on the provided key.
     *
     * @param key          The unique Key that the SecurePreferences should search for.
     * @param defaultValue The value to return if the given key does not exist.
     * @return The long that was located in the cache.  If the key doesn't exist, the default value is returned.
     */
    public Long getLong(String key, long defaultValue) {
        return getLong(key, defaultValue, true);
    }

    /**
     * Gets a long based on the provided key.
     *
     * @param key          The unique Key that the SecurePreferences should search for.
     * @param defaultValue The value to return if the given key does not exist.
     * @param useAccountId whether or not to use the given key as an account specific key or a generic application key.
     * @return The long that was located in the cache.  If the key doesn't exist, the default value is returned.
     */
    public Long getLong(String key, long defaultValue, boolean useAccountId) {
        Long value;
        synchronized (preferences) {
            final String encKey = getEncodedKey(key, useAccountId);
            if (preferences.contains(encKey)) {
                // Same parse rules as getDouble; a value outside the long range also throws
                // NumberFormatException.
                value = Long.valueOf(coder.decodeString(preferences.getString(encKey)));
            } else {
                value = defaultValue;
            }
        }
        return value;
    }

    /**
     * Gets a Map based on the provided key.
     *
     * @param key       The unique Key that the SecurePreferences should search for.
     * @param keyType   The type of class the Keys in the Map are.
     * @param valueType The type of class the Values in the Map are
     * @return The Map Object that was located in the cache.  If the key doesn't exist, null is returned.
     */
    public <K, V> OrderedMap<K, V> getMap(String key, Class<K> keyType, Class<V> valueType) {
        return getMap(key, keyType, valueType, true);
    }

    /**
     * Gets a Map based on the provided key.
     *
     * @param key          The unique Key that the SecurePreferences should search for.
     * @param keyType      The type of class the Keys in the Map are.
     * @param valueType    The type of class the Values in the Map are
     * @param useAccountId whether or not to use the given key as an account specific key or a generic application key.
     * @return The Map Object that was located in the cache.  If the key doesn't exist, null is returned.
     */
    public <K, V> OrderedMap<K, V> getMap(String key, Class<K> keyType, Class<V> valueType, boolean useAccountId) {
        OrderedMap<K, V> value;
        synchronized (preferences) {
            final String encKey = getEncodedKey(key, useAccountId);
            if (preferences.contains(encKey)) {
                // keyType and valueType are not passed on; parsing gets only OrderedMap.class.
                value = json.fromJson(OrderedMap.class, coder.decodeString(preferences.getString(encKey)));
            } else {
                value = null;
            }
        }
        return value;
    }

    /**
     * Gets an Object based on the provided key
     *
     * @param key  The unique Key that the SecurePreferences should search for.
     * @param type The type of class the requested Object is.
     * @return The Object that was located with in the cache. If the key doesn't exist, null is returned.
     */
    public <T> T getObject(String key, Class<T> type) {
        return getObject(key, type, true);
    }

    /**
     * Gets an Object based on the provided key
     *
     * @param key          The unique Key that the SecurePreferences should search for.
     * @param type         The type of class the requested Object is.
     * @param useAccountId whether or not to use the given key as an account specific key or a generic application key.
     * @return The Object that was located with in the cache. If the key doesn't exist, null is returned.
     */
    public <T> T getObject(String key, Class<T> type, boolean useAccountId) {
        synchronized (preferences) {
            final String encKey = getEncodedKey(key, useAccountId);
            // A missing key gives null; otherwise the decoded text is parsed into type.
            return preferences.contains(encKey) ? json.fromJson(type, coder.decodeString(preferences.getString(encKey))) : null;
        }
    }

    /**
     * @return preferences being used by this SecurePreferences object.
     */

    public Preferences getPreferences() {
        return this.preferences;
    }

    /**
     * Gets a String based on the provided key
     *
     * @param key The unique Key that the SecurePreferences should search for.
     * @return The String that was located with in the cache. If the key doesn't exist, null is returned.
     */
    public String getString(String key) {
        return getString(key, null, true);
    }

    /**
     * Gets a String based on the provided key
     *
     * @param key          The unique Key that the SecurePreferences should search for.
     * @param defaultValue The value to return if the given key does not exist.
     * @return The String that was located with in the cache. If the key doesn't exist, the default value is returned.
     */
    public String getString(String key, String defaultValue) {
        return getString(key, defaultValue, true);
    }

    /**
     * Gets a String based on the provided key
     *
     * @param key          The unique Key that the SecurePreferences should search for.
     * @param defaultValue The value to return if the given key does not exist.
     * @param useAccountId whether or not to use the given key as an account specific key or a generic application key.
     * @return The String that was located with in the cache. If the key doesn't exist, the default value is returned.
     */
    public String getString(String key, String defaultValue, boolean useAccountId) {
        String encKey;
        synchronized (preferences) {
            String res = defaultValue;
            encKey = getEncodedKey(key, useAccountId);
            if (preferences.contains(encKey)) {
                // A present entry whose stored text is empty decodes to null, not to defaultValue.
                res = coder.decodeString(preferences.getString(encKey));
            }
            return res;
        }
    }

    /**
     * Prints out the contents of the internal Preferences Map.  This is NOT an efficient method to call,
     * but a convenient one for debugging. The printout is decoded so you can verify that secured data is correct.
     */
    public void printAll() {
        synchronized (preferences) {
            for (Map.Entry<String, ?> e : preferences.get().entrySet()) {
                // The coder key entry is written by Coder directly, not through encodeString, so
                // it is skipped instead of decoded.
                if (!e.getKey().equals(Coder.KEY_NAME)) {
                    // Entry names are decoded too, so account-scoped keys show up as
                    // "accountId_key".
                    Debug.log(coder.decodeString(e.getKey()) + " : " + coder.decodeString(String.valueOf(e.getValue())));
                }
            }
        }
    }

    /**
     * Puts the Object reference into the preferences to be persisted. On another note, You can only get out an
     * Object that you assigned the key to.  The type is instantiated automatically.
     *
     * @param key   The unique Key that the SecurePreferences should associate the content of the Object value with.
     * @param value The Object contents that are to be persisted
     */
    public <T> void put(String key, T value) {
        put(key, value, true);
    }

    /**
     * Puts the Object reference into the preferences to be persisted. On another note, You can only get out an
     * Object that you assigned the key to.  The type is instantiated automatically.
     *
     * @param key          The unique Key that the SecurePreferences should associate the content of the Object value with.
     * @param value        The Object contents that are to be persisted
     * @param useAccountId whether or not to use the given key as an account specific key or a generic application key.
     */
    public <T> void put(String key, T value, boolean useAccountId) {
        // A null value matches none of the instanceof checks and goes to putObject. Boxed values
        // are unboxed by the typed put methods.
        if (value instanceof Boolean) {
            putBoolean(key, (Boolean) value, useAccountId);
        } else if (value instanceof Integer) {
            putInteger(key, (Integer) value, useAccountId);
        } else if (value instanceof Long) {
            putLong(key, (Long) value, useAccountId);
        } else if (value instanceof Float) {
            putFloat(key, (Float) value, useAccountId);
        } else if (value instanceof Double) {
            putDouble(key, (Double) value, useAccountId);
        } else if (value instanceof String) {
            putString(key, (String) value, useAccountId);
        } else if (value instanceof Array) {
            putArray(key, (Array) value, useAccountId);
        } else if (value instanceof OrderedMap) {
            putMap(key, (OrderedMap) value, useAccountId);
        } else {
            putObject(key, value, useAccountId);
        }
    }

    /**
     * Puts the Array into the preferences associated with the key.
     *
     * @param key         The unique Key that the SecurePreferences should save the Array with.
     * @param array       The Array that should be saved.
     * @param <T>         The type parameter (class) of the objects that are stored in the Array.  This is needed to decode the Array.
     */
    public <T> void putArray(String key, Array<T> array) {
        putArray(key, array, true);
    }

    /**
     * Puts the Array into the preferences associated with the key.
     *
     * @param key          The unique Key that the SecurePreferences should save the Array with.
     * @param array        The Array that should be saved.
     * @param useAccountId whether or not to use the given key as an account specific key or a generic application key.
     * @param <T>          The type parameter (class) of the objects that are stored in the Array.  This is needed to decode the Array.
     */
    public <T> void putArray(String key, Array<T> array, boolean useAccountId) {
        synchronized (preferences) {
            changes = true;
            final String encKey = getEncodedKey(key, useAccountId);
            // Stored as encoded JSON text; getArray parses it back with no element type.
            preferences.putString(encKey, coder.encodeString(json.toJson(array)));
        }
    }

    /**
     * Puts the boolean into the preferences associated with the key.
     *
     * @param key   The unique Key that the SecurePreferences should save the boolean with.
     * @param value The boolean that should be saved.
     */
    public void putBoolean(String key, boolean value) {
        putBoolean(key, value, true);
    }

    /**
     * Puts the boolean into the preferences associated with the key.
     *
     * @param key          The unique Key that the SecurePreferences should save the boolean with.
     * @param value        The boolean that should be saved.
     * @param useAccountId whether or not to use the given key as an account specific key or a generic application key.
     */
    public void putBoolean(String key, boolean value, boolean useAccountId) {
        synchronized (preferences) {
            changes = true;
            final String encKey = getEncodedKey(key, useAccountId);
            // Primitive values are stored as encoded String.valueOf text, so 3.5f becomes "3.5",
            // and the getters parse that text back.
            preferences.putString(encKey, coder.encodeString(String.valueOf(value)));
        }
    }

    /**
     * Puts the double into the preferences associated with the key.
     *
     * @param key   The unique Key that the SecurePreferences should save the double with.
     * @param value The double that should be saved.
     */
    public void putDouble(String key, double value) {
        putDouble(key, value, true);
    }

    /**
     * Puts the double into the preferences associated with the key.
     *
     * @param key          The unique Key that the SecurePreferences should save the double with.
     * @param value        The double that should be saved.
     * @param useAccountId whether or not to use the given key as an account specific key or a generic application key.
     */
    public void putDouble(String key, double value, boolean useAccountId) {
        synchronized (preferences) {
            changes = true;
            final String encKey = getEncodedKey(key, useAccountId);
            preferences.putString(encKey, coder.encodeString(String.valueOf(value)));
        }
    }

    /**
     * Puts the float into the preferences associated with the key.
     *
     * @param key   The unique Key that the SecurePreferences should save the float with.
     * @param value The float that should be saved.
     */
    public void putFloat(String key, float value) {
        putFloat(key, value, true);
    }

    /**
     * Puts the float into the preferences associated with the key.
     *
     * @param key          The unique Key that the SecurePreferences should save the float with.
     * @param value        The float that should be saved.
     * @param useAccountId whether or not to use the given key as an account specific key or a generic application key.
     */
    public void putFloat(String key, float value, boolean useAccountId) {
        synchronized (preferences) {
            changes = true;
            final String encKey = getEncodedKey(key, useAccountId);
            preferences.putString(encKey, coder.encodeString(String.valueOf(value)));
        }
    }

    /**
     * Puts the int into the preferences associated with the key.
     *
     * @param key   The unique Key that the SecurePreferences should save the integer with.
     * @param value The int that should be saved.
     */
    public void putInteger(String key, int value) {
        putInteger(key, value, true);
    }

    /**
     * Puts the integer into the preferences associated with the key.
     *
     * @param key          The unique Key that the SecurePreferences should save the int with.
     * @param value        The int that should be saved.
     * @param useAccountId whether or not to use the given key as an account specific key or a generic application key.
     */
    public void putInteger(String key, int value, boolean useAccountId) {
        synchronized (preferences) {
            changes = true;
            final String encKey = getEncodedKey(key, useAccountId);
            preferences.putString(encKey, coder.encodeString(String.valueOf(value)));
        }
    }

    /**
     * Puts the long into the preferences associated with the key.
     *
     * @param key   The unique Key that the SecurePreferences should save the long with.
     * @param value The long that should be saved.
     */
    public void putLong(String key, long value) {
        putLong(key, value, true);
    }

    /**
     * Puts the long into the preferences associated with the key.
     *
     * @param key          The unique Key that the SecurePreferences should save the long with.
     * @param value        The long that should be saved.
     * @param useAccountId whether or not to use the given key as an account specific key or a generic application key.
     */
    public void putLong(String key, long value, boolean useAccountId) {
        synchronized (preferences) {
            changes = true;
            final String encKey = getEncodedKey(key, useAccountId);
            preferences.putString(encKey, coder.encodeString(String.valueOf(value)));
        }
    }

    /**
     * Puts the Map into the preferences associated with the key.
     *
     * @param key    The unique Key that the SecurePreferences should save the Map with.
     * @param map    The Map that should be saved.
     * @param <K>    The type parameter (class) of the keys that are stored in the Map.  This is needed to decode the Map.
     * @param <V>    The type parameter (class) of the values that are stored in the Map.  This is needed to decode the Map.
     */
    public <K, V> void putMap(String key, ObjectMap<K, V> map) {
        putMap(key, map, true);
    }

    /**
     * @param key          The unique Key that the SecurePreferences should save the Map with.
     * @param map          The Map that should be saved.
     * @param useAccountId whether or not to use the given key as an account specific key or a generic application key.
     * @param <K>          The type parameter (class) of the keys that are stored in the Map.  This is needed to decode the Map.
     * @param <V>          The type parameter (class) of the values that are stored in the Map.  This is needed to decode the Map.
     */
    public <K, V> void putMap(String key, ObjectMap<K, V> map, boolean useAccountId) {
        synchronized (preferences) {
            changes = true;
            final String encKey = getEncodedKey(key, useAccountId);
            preferences.putString(encKey, coder.encodeString(json.toJson(map)));
        }
    }

    /**
     * Puts the Object reference into the preferences to be persisted. On another note, You can only get out an
     * Object that you assigned the key to.  The type is instantiated automatically.
     *
     * @param key        The unique Key that the SecurePreferences should associate the content of the Object value with.
     * @param value      The Object contents that are to be persisted
     */
    public <T> void putObject(String key, T value) {
        putObject(key, value, true);
    }

    /**
     * Puts the Object reference into the preferences to be persisted. On another note, You can only get out an
     * Object that you assigned the key to.  The type is instantiated automatically.
     *
     * @param key          The unique Key that the SecurePreferences should associate the content of the Object value with.
     * @param value        The Object contents that are to be persisted
     * @param useAccountId whether or not to use the given key as an account specific key or a generic application key.
     */
    public <T> void putObject(String key, T value, boolean useAccountId) {
        synchronized (preferences) {
            changes = true;
            final String encKey = getEncodedKey(key, useAccountId);
            preferences.putString(encKey, coder.encodeString(json.toJson(value)));
        }
    }

    /**
     * Puts the String into the preferences to be persisted.
     *
     * @param key   The unique Key that the SecurePreferences should associate the content of the String value with.
     * @param value The String contents that are to be persisted
     */
    public void putString(String key, String value) {
        putString(key, value, true);
    }

    /**
     * Puts the String into the preferences to be persisted.
     *
     * @param key          The unique Key that the SecurePreferences should associate the content of the String value with.
     * @param value        The String contents that are to be persisted
     * @param useAccountId whether or not to use the given key as an account specific key or a generic application key.
     */
    public void putString(String key, String value, boolean useAccountId) {
        synchronized (preferences) {
            changes = true;
            final String encKey = getEncodedKey(key, useAccountId);
            preferences.putString(encKey, coder.encodeString(value));
        }
    }

    /**
     * Removes all data associated with the given key.
     *
     * @param key The key for accessing the cache to be removed.
     */
    public void remove(String key) {
        remove(key, true);
    }

    /**
     * Removes all data associated with the given key.
     *
     * @param key          The key for accessing the cache to be removed.
     * @param useAccountId whether or not to use the given key as an account specific key or a generic application key.
     */
    public void remove(String key, boolean useAccountId) {
        synchronized (preferences) {
            changes = true;
            final String encKey = getEncodedKey(key, useAccountId);
            // changes is set even if no entry existed for the key.
            preferences.remove(encKey);
        }
    }

    /**
     * Only changes the prefix for later calls. Entries written under the old id stay there unless
     * transfer moves them.
     */
    public void setAccountId(String accountId) {
        this.accountId = accountId;
        // always store the account id without the account id since this can cause interference across accounts
        putString("accountId", accountId, false);
    }

    /**
     * All data currently cached using the oldAccountId will be moved to the new account id and flushed.
     *
     * @param oldAccountId The account id the data is currently stored under.
     * @param newAccountId The account id the data is moved to.
     */
    public <T> void transfer(String oldAccountId, String newAccountId) {
        // Works on decoded entry names. Example: with old "7" and new "9", "7_coins" is re-encoded
        // as "9_coins" and the old entry is removed. Values are copied as stored, not re-encoded,
        // so they still decode with the same coder key.
        synchronized (preferences) {
            // create a map of keys for the old account id
            Map<String, ?> values = preferences.get();
            Map<String, Object> toAdd = new HashMap<String, Object>();
            String oldPrefix = oldAccountId + "_";
            int oldPrefixLength = oldPrefix.length();
            for (Map.Entry<String, ?> e : values.entrySet()) {
                // The coder key entry is not encoded, so it is left out of the decode.
                if (!e.getKey().equals(Coder.KEY_NAME)) {
                    String decoded = coder.decodeString(e.getKey());
                    if (decoded.startsWith(oldPrefix)) {
                        int idx = decoded.indexOf(oldPrefix) + oldPrefixLength;
                        // add the same key for the new account id
                        toAdd.put(coder.encodeString(newAccountId + "_" + decoded.substring(idx)), e.getValue());
                        // delete the old key
                        preferences.remove(e.getKey());
                    }
                }
            }
            // New entries are collected in toAdd and added after the loop, so nothing is put into
            // preferences while its entries are being iterated.
            preferences.put(toAdd);
            preferences.flush();
        }
    }
}
