// Stand-in for the outside Unity Ads SDK metadata: values set are kept once committed.
package com.unity3d.ads.metadata;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class MetaData
{
    private static final Map<String, Object> committed = new HashMap<>();

    private final Map<String, Object> values = new HashMap<>();

    public MetaData(Context context)
    {
    }

    public boolean set(String key, Object value)
    {
        values.put(key, value);
        return true;
    }

    public void commit()
    {
        synchronized (committed) {
            committed.putAll(values);
        }
    }

    /**
     * Unity Ads' MetaData has no such static read of committed values; it exists only in this
     * stub.
     */
    public static Object getCommitted(String key)
    {
        synchronized (committed) {
            return committed.get(key);
        }
    }
}
