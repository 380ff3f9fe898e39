package com.elvenex.picwords.facebook.requests;

import com.badlogic.gdx.utils.JsonValue;

/**
 * Receives the outcome of a FacebookRequest: cancel, error, or the parsed JSON response.
 */
public interface FacebookRequestListener {

	public void onCancel();

	public void onError();

	public void onSuccess(JsonValue response);

}
