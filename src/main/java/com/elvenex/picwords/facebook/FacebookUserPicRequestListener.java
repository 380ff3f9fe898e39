/*
 * Callback for a picture request; only success carries a result, a scene2d Drawable.
 */
package com.elvenex.picwords.facebook;

import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public interface FacebookUserPicRequestListener {
    void onCancel();

    void onError();

    void onSuccess(Drawable image);
}
