package com.jalbevio.commons.graphics;

import com.badlogic.gdx.graphics.g2d.g_2;

import n1.b_2;

/**
 * Simple singleton to hold the default batch instance
 */
public final class AppBatch {

    private static b_2 instance;


    /**
     * Lazily creates a g_2 on first call unless setInstance ran first. The null check is not
     * synchronized.
     */
    public static b_2 getInstance() {
        if (instance == null) {
            instance = new g_2();
        }
        return instance;
    }

    public static void setInstance(b_2 instance) {
        AppBatch.instance = instance;
    }

    private AppBatch() {
        // non-instantiable class
    }

}
