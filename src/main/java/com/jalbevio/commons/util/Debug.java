package com.jalbevio.commons.util;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;

/**
 * Log output through the application's logger, with the message formatted from the arguments
 * when any are given. Without a running application the text goes to the console.
 */
public final class Debug
{
    private static final String TAG = "Debug";

    private Debug()
    {
    }

    /**
     * Debug mode is on while the application's log level is LOG_DEBUG or higher.
     */
    public static boolean isDebugMode()
    {
        return Gdx.app != null && Gdx.app.getLogLevel() >= Application.LOG_DEBUG;
    }

    /**
     * A super user sees the levels in their original order. Only debug mode grants it.
     */
    public static boolean isSuperUser()
    {
        return isDebugMode();
    }

    public static void log(String message)
    {
        log(TAG, message);
    }

    public static void log(String tag, String message, Object... args)
    {
        String text = format(message, args);
        if (Gdx.app != null) {
            Gdx.app.log(tag, text);
        } else {
            System.out.println("[" + tag + "] " + text);
        }
    }

    public static void err(String message)
    {
        err(TAG, message);
    }

    public static void err(String tag, String message, Object... args)
    {
        String text = format(message, args);
        if (Gdx.app != null) {
            Gdx.app.error(tag, text);
        } else {
            System.err.println("[" + tag + "] " + text);
        }
    }

    private static String format(String message, Object... args)
    {
        return args.length > 0 ? String.format(message, args) : String.valueOf(message);
    }
}
