package com.jalbevio.commons.util;

import com.badlogic.gdx.Gdx;

public final class ThreadUtils
{
    private ThreadUtils()
    {
    }

    /**
     * Runs the runnable on the render thread before the next frame.
     */
    public static void postRunnable(Runnable runnable)
    {
        Gdx.app.postRunnable(runnable);
    }
}
