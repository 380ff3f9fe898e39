/*
 * Receives a game request's result: cancelled, failed, or the JSON results on success.
 */
package com.elvenex.picwords.facebook.requests;

import com.badlogic.gdx.utils.JsonValue;

public interface FacebookGameRequestListener {

	public void onCancel();

	public void onError();

	public void onSuccess(JsonValue jsonResults);

}
