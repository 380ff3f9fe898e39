package com.jalbevio.commons.account.apple;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;

import org.robovm.pods.Callback2;

/**
 * Sign in with Apple. It exists only on iOS; elsewhere it is not available and a login answers
 * with an error.
 */
public class AppleAuthenticationManager
{
    private static AppleAuthenticationManager instance;

    private AppleAuthenticationCredentials credentials;

    private AppleAuthenticationManager()
    {
    }

    public static AppleAuthenticationManager getInstance()
    {
        if (instance == null) {
            instance = new AppleAuthenticationManager();
        }
        return instance;
    }

    public boolean isAvailable()
    {
        return Gdx.app != null && Gdx.app.getType() == Application.ApplicationType.iOS;
    }

    public boolean isLoggedIn()
    {
        return credentials != null;
    }

    /**
     * Answers on the calling thread with the credentials of the signed-in local user, or with an
     * error where Sign in with Apple is not available.
     */
    public void login(Callback2<AppleAuthenticationCredentials, Exception> callback)
    {
        if (!isAvailable()) {
            callback.invoke(null, new UnsupportedOperationException("Sign in with Apple is not available on this platform"));
            return;
        }
        credentials = new AppleAuthenticationCredentials(System.getProperty("user.name"));
        callback.invoke(credentials, null);
    }

    public void logout()
    {
        credentials = null;
    }
}
