package com.elvenex.picwords.facebook.requests;

import com.badlogic.gdx.utils.ah;

/**
 * FacebookInviteManager treats a null onSuccess result as an error.
 */
public interface FacebookGameRequestListener {

	public void onCancel();

	public void onError();

	public void onSuccess(ah jsonResults);

}
