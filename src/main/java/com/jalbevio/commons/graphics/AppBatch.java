package com.jalbevio.commons.graphics;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import com.badlogic.gdx.graphics.g2d.Batch;

/**
 * Simple singleton to hold the default batch instance
 */
public final class AppBatch {

    private static Batch instance;


    /**
     * Lazily creates a SpriteBatch on first call unless setInstance ran first. The null check is not
     * synchronized.
     */
    public static Batch getInstance() {
        if (instance == null) {
            instance = new SpriteBatch();
        }
        return instance;
    }

    public static void setInstance(Batch instance) {
        AppBatch.instance = instance;
    }

    private AppBatch() {
        // non-instantiable class
    }

}
