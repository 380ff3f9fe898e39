// Stand-in for the outside Facebook SDK game-request dialog: a request is sent to every friend of the local user.
package com.facebook.share.widget;

import com.badlogic.gdx.Gdx;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GameRequestDialog
{
    /**
     * The friends of the local user that the dialog offers.
     */
    private static final List<String> FRIENDS = Arrays.asList("local-friend-1", "local-friend-2", "local-friend-3");

    public interface Callback
    {
        void onSuccess(List<String> recipients);

        void onCancel();

        void onError(Exception error);
    }

    private GameRequestDialog()
    {
    }

    /**
     * Answers with the ids of the recipients once the dialog is closed: on the next frame where
     * libGDX runs, at once elsewhere.
     */
    public static void show(String title, String message, Callback callback)
    {
        Runnable answer = () -> callback.onSuccess(new ArrayList<>(FRIENDS));
        if (Gdx.app != null)
        {
            Gdx.app.postRunnable(answer);
        }
        else
        {
            answer.run();
        }
    }
}
