/*
 * Receives the outcome of a friends request: cancelled, failed, or the filtered friend list.
 */
package com.elvenex.picwords.facebook.friends;

import java.util.List;

public interface FacebookFriendsRequestListener {

	public void onCancel();

	public void onError();

	public void onSuccess(List<FacebookFriend> friendList);

}
