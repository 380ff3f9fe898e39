package com.jalbevio.commons.util;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

/**
 * Access to the engine's files and preferences for code that may run before the application has
 * started (e.g. Android services), where Gdx.app and Gdx.files are still null.
 */
public final class GdxReflectiveHelper
{
    private GdxReflectiveHelper()
    {
    }

    /**
     * Returns null while the application has not set up its files.
     */
    public static Files getFiles()
    {
        return Gdx.files;
    }

    /**
     * Returns null while no application is running.
     */
    public static Preferences getPreferences(String name)
    {
        return Gdx.app != null ? Gdx.app.getPreferences(name) : null;
    }
}
