package com.jalbevio.commons.account.firebase;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.google.firebase.installations.FirebaseInstallations;

import org.robovm.pods.Callback1;

/**
 * The Firebase installation id of this install.
 */
public final class FirebaseInstanceID
{
    private FirebaseInstanceID()
    {
    }

    /**
     * Answers with the id, or null where Firebase is not there (off Android) or the id cannot be
     * had.
     */
    public static void fetchID(Callback1<String> callback)
    {
        if (Gdx.app == null || Gdx.app.getType() != Application.ApplicationType.Android) {
            callback.invoke(null);
            return;
        }
        FirebaseInstallations.getInstance().getId().addOnCompleteListener(task -> callback.invoke(task.isSuccessful() ? task.getResult() : null));
    }
}
