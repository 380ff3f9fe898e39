// Stand-in for the outside robopods core library: writes log lines to the libGDX log, or to System.out/err before libGDX runs.
package org.robovm.pods;

import com.badlogic.gdx.Gdx;

public final class Log
{
    private static final String TAG = "RoboPods";

    private Log()
    {
    }

    /**
     * The message is used as a String.format pattern only when arguments are given.
     */
    public static void log(String format, Object... args)
    {
        String message = args.length > 0 ? String.format(format, args) : format;
        if (Gdx.app != null)
        {
            Gdx.app.log(TAG, message);
        }
        else
        {
            System.out.println(TAG + ": " + message);
        }
    }

    public static void err(String format, Object... args)
    {
        String message = args.length > 0 ? String.format(format, args) : format;
        if (Gdx.app != null)
        {
            Gdx.app.error(TAG, message);
        }
        else
        {
            System.err.println(TAG + ": " + message);
        }
    }
}
