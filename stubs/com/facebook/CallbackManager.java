// Stand-in for the outside Facebook SDK callback manager (CallbackManager): hands an activity result to the callback registered for its request code.
package com.facebook;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public final class CallbackManager
{
    /**
     * What a dialog registers to read its own results.
     */
    public interface Callback
    {
        boolean onActivityResult(int resultCode, Intent data);
    }

    /**
     * The factory: create() makes a manager.
     */
    public static final class Factory
    {
        private Factory()
        {
        }

        public static CallbackManager create()
        {
            return new CallbackManager();
        }
    }

    private final Map<Integer, Callback> callbacks = new HashMap<>();

    private CallbackManager()
    {
    }

    /**
     * A later registration for the same request code replaces the earlier one.
     */
    public void registerCallback(int requestCode, Callback callback)
    {
        callbacks.put(requestCode, callback);
    }

    /**
     * Returns whether a registered callback claimed the result.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data)
    {
        Callback callback = callbacks.get(requestCode);
        if (callback == null)
        {
            return false;
        }
        return callback.onActivityResult(resultCode, data);
    }
}
