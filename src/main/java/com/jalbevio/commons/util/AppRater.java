package com.jalbevio.commons.util;

import com.badlogic.gdx.Gdx;

/**
 * Opens the store page of the app so the user can rate it.
 */
public final class AppRater
{
    private AppRater()
    {
    }

    public static void rateApp(String url)
    {
        Gdx.net.openURI(url);
    }
}
