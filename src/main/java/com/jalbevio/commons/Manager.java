package com.jalbevio.commons;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base of the game's managers. Each manager registers itself when it is created, and the game
 * forwards its lifecycle to all of them through the static methods, in the order the managers
 * were created.
 */
public abstract class Manager
{
    private static final List<Manager> managers = new CopyOnWriteArrayList<>();

    protected Manager()
    {
        managers.add(this);
    }

    public static void pauseAll()
    {
        for (Manager manager : managers) {
            manager.pause();
        }
    }

    public static void resumeAll()
    {
        for (Manager manager : managers) {
            manager.resume();
        }
    }

    public static void renderAll(float delta)
    {
        for (Manager manager : managers) {
            manager.render(delta);
        }
    }

    public static void resizeAll(int width, int height)
    {
        for (Manager manager : managers) {
            manager.resize(width, height);
        }
    }

    /**
     * Disposes every manager and forgets them.
     */
    public static void disposeAll()
    {
        for (Manager manager : managers) {
            manager.dispose();
        }
        managers.clear();
    }

    public void pause()
    {
    }

    public void resume()
    {
    }

    public void render(float delta)
    {
    }

    public void resize(int width, int height)
    {
    }

    public void dispose()
    {
    }
}
