/*
 * A Runnable that calls doFlush on the SecurePreferences it was built with.
 * SecurePreferences.flush posts it through Gdx.app.postRunnable, so the write happens on the
 * application thread.
 */
package com.jalbevio.commons.storage;

final class FlushTask implements Runnable {

    private final SecurePreferences securePreferences;

    private FlushTask(SecurePreferences securePreferences) {
        this.securePreferences = securePreferences;
    }

    private static Runnable get(SecurePreferences securePreferences) {
        return new FlushTask(securePreferences);
    }

    public static Runnable create(SecurePreferences securePreferences) {
        return get(securePreferences);
    }

    @Override
    public void run() {
        securePreferences.doFlush();
    }
}
