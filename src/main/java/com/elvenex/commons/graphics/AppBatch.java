/*
 * Holds a single SpriteBatch that the whole program shares, reached through getInstance.
 */
package com.elvenex.commons.graphics;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public class AppBatch extends SpriteBatch {

    private static final AppBatch instance = new AppBatch();

    private AppBatch() {
    }

    public static AppBatch getInstance() {
        return instance;
    }
}
