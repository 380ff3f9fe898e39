package com.jalbevio.commons.util;

import com.badlogic.gdx.utils.Timer;

/**
 * Delays are in seconds. The runnables run on the render thread.
 */
public final class TimerUtils
{
    private TimerUtils()
    {
    }

    public static Timer.Task schedule(Runnable runnable, float delaySeconds)
    {
        return Timer.schedule(task(runnable), delaySeconds);
    }

    /**
     * Runs after the delay and then every interval until the task is cancelled.
     */
    public static Timer.Task schedule(Runnable runnable, float delaySeconds, float intervalSeconds)
    {
        return Timer.schedule(task(runnable), delaySeconds, intervalSeconds);
    }

    private static Timer.Task task(final Runnable runnable)
    {
        return new Timer.Task()
        {
            @Override
            public void run()
            {
                runnable.run();
            }
        };
    }
}
