package com.jalbevio.commons.storage;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Base of objects kept through {@link StorageManager}, each under its class name. Subclasses need
 * a no-argument constructor, which may be private.
 */
public abstract class Storage<T extends Storage>
{
    /**
     * Writes this object; the write to disk follows on the next frame.
     */
    public void store()
    {
        StorageManager.getInstance().store(getClass().getName(), this, false);
    }

    /**
     * Writes this object to disk at once.
     */
    public void storeNow()
    {
        StorageManager.getInstance().store(getClass().getName(), this, true);
    }

    /**
     * Takes over the stored state of other (every field that is stored), as a deep copy made
     * through the storage JSON. Nothing is written.
     */
    public void update(T other)
    {
        Object copy = StorageManager.GSON.fromJson(StorageManager.GSON.toJson(other), other.getClass());
        try {
            for (Class<?> type = getClass(); type != Storage.class; type = type.getSuperclass()) {
                for (Field field : type.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers)) {
                        field.setAccessible(true);
                        field.set(this, field.get(copy));
                    }
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
