package com.elvenex.picwords.facebook;

import com.badlogic.gdx.scenes.scene2d.b.i;

public interface FacebookUserPicRequestListener {
    void onCancel();

    void onError();

    void onSuccess(i image);
}
