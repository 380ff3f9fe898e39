/*
 * Base dialog that reports a consent decision through an optional callback. Subclasses call
 * handleConsent with the user's choice, and closing the dialog through its close button counts as
 * a refusal.
 */
package com.jalbevio.commons.privacy;

import com.jalbevio.commons.scene.dialogs.Dialog;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import org.robovm.pods.Callback1;

public abstract class AbstractConsentDialog extends Dialog {

    // =========================================================================
    // Variables
    // =========================================================================

    protected Callback1<Boolean> callback;

    // =========================================================================
    // Constructors
    // =========================================================================

    public AbstractConsentDialog(String key) {
        super(key);
        // Dismissing via the close button reports false, so closing without choosing is treated
        // the same as declining.
        closeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                handleConsent(false);
            }
        });
    }

    // =========================================================================
    // Methods
    // =========================================================================

    protected void handleConsent(boolean consent) {
        // The callback is protected and may be left unset, in which case the decision is silently
        // dropped.
        if (callback != null) {
            callback.invoke(consent);
        }
    }
}
