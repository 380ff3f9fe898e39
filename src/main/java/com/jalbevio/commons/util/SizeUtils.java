package com.jalbevio.commons.util;

import com.badlogic.gdx.Gdx;

public final class SizeUtils
{
    private SizeUtils()
    {
    }

    /**
     * True when the screen is wider than it is high.
     */
    public static boolean isLandscape()
    {
        return Gdx.graphics.getWidth() > Gdx.graphics.getHeight();
    }
}
