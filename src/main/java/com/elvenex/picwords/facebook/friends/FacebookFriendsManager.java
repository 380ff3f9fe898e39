/*
 * Serves the friend list stored in FacebookSettings, filtered by whether each friend uses the app,
 * and refreshes it from the path me/friends when needed. requestFriends answers from the stored
 * list only if it holds at least one matching friend and the last successful fetch was under two
 * minutes ago. Otherwise it needs a login, then sends a GET request. That request's callback
 * records the time, stores the total count and the parsed friends, and reports the list filtered
 * again. Each outcome reaches the caller's listener only when that listener is non-null.
 */
package com.elvenex.picwords.facebook.friends;

import com.badlogic.gdx.utils.JsonValue;
import com.elvenex.picwords.facebook.FacebookManager;
import com.elvenex.picwords.facebook.FacebookSettings;
import com.elvenex.picwords.facebook.requests.FacebookGameRequest;
import com.elvenex.picwords.facebook.requests.FacebookRequest;
import com.elvenex.picwords.facebook.requests.FacebookRequestListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FacebookFriendsManager {

	private static final long REQUEST_WAIT_INTERVAL = 2l * 60l * 1000l; // 2 minutes

	/**
	 * This is the time in milliseconds of the last successful fetch. At its start value of 0 the
	 * freshness check fails for any current clock time, so the first call fetches.
	 */
	long lastRequest;

	/**
	 * Returns a new list, never null. It is empty when nothing is stored, and holds all friends
	 * for None or null. Otherwise it holds only friends whose isAppUser matches AppUsers or
	 * AppNonUsers.
	 */
	public List<FacebookFriend> getFilteredFriends(final FacebookGameRequest.Filter filter) {
		final List<FacebookFriend> friendsList = FacebookSettings.getInstance().getFriends();
		final List<FacebookFriend> filteredFriends = new ArrayList<FacebookFriend>();
		if (friendsList != null) {
			if (filter == FacebookGameRequest.Filter.None || filter == null) {
				filteredFriends.addAll(friendsList);

			} else {
				for (final FacebookFriend friend : friendsList) {
					if ((filter == FacebookGameRequest.Filter.AppUsers && friend.isAppUser())
							|| (filter == FacebookGameRequest.Filter.AppNonUsers && !friend.isAppUser())) {
						filteredFriends.add(friend);
					}
				}
			}
		}
		return filteredFriends;
	}

	/**
	 * Counts every stored friend whatever its install state, since Filter None adds the whole
	 * list.
	 */
	public int getPlayingFriends() {
		return getFilteredFriends(FacebookGameRequest.Filter.None).size();
	}

	public int getTotalFriends() {
		return FacebookSettings.getInstance().getTotalFriends();
	}

	public void requestFriends(final FacebookGameRequest.Filter filter, final FacebookFriendsRequestListener listener) {
		final List<FacebookFriend> filteredFriends = getFilteredFriends(filter);
		// Example: with lastRequest at 1,000,000 ms, a call at 1,100,000 ms is below 1,120,000 and
		// returns the cached matches. At 1,130,000 ms, or with no matching friend, it fetches
		// again.
		if (filteredFriends != null && filteredFriends.size() != 0
				&& System.currentTimeMillis() < lastRequest + REQUEST_WAIT_INTERVAL) {
			if (listener != null) {
				listener.onSuccess(filteredFriends);
			}
		} else {
			if (!FacebookManager.getInstance().isLoggedIn()) {
				if (listener != null) {
					listener.onError();
				}
			} else {

				final Map<String, String> requestParameters = new HashMap<String, String>();
				requestParameters.put("fields", "installed,name");

				final FacebookRequest request = new FacebookRequest.Builder().path("me/friends")
						.parameters(requestParameters).httpMethod("GET")
						.listener(new FacebookRequestListener(){

							@Override
							public void onCancel() {
								if (listener != null) {
									listener.onCancel();
								}
							}

							@Override
							public void onError() {
								if (listener != null) {
									listener.onError();
								}
							}

							@Override
							public void onSuccess(final JsonValue jsonData) {
								// The timestamp is set before parsing, so it counts even when the
								// response holds no friends. An empty stored list still forces a
								// refresh, because the cache check needs a matching friend.
								lastRequest = System.currentTimeMillis();

								final List<FacebookFriend> friendList = new ArrayList<FacebookFriend>();
								int totalFriends = -1;
								final JsonValue summaryData = jsonData.getChild("summary");
								if (summaryData != null) {
									// total_count is used when present. Otherwise the summary
									// itself is read as an int and reduced by one. A non-numeric
									// summary throws IllegalStateException, leaving -1, so no
									// total is stored.
									if (summaryData.hasChild("total_count")) {
										totalFriends = summaryData.getInt("total_count", -1);
									} else {
										try {
											totalFriends = summaryData.asInt() - 1;
										} catch (final IllegalStateException ex) {
											ex.printStackTrace();
										}
									}
									if (totalFriends >= 0) {
										FacebookSettings.getInstance().setTotalFriends(totalFriends);
									}
								}
								// Walks the elements of the data array through their sibling
								// links, making one FacebookFriend per element. A missing data
								// entry stores an empty list.
								JsonValue dataBlock = jsonData.getChild("data");
								while (dataBlock != null) {
									final FacebookFriend friend = new FacebookFriend(dataBlock);
									friendList.add(friend);
									dataBlock = dataBlock.next;
								}
								FacebookSettings.getInstance().setFriends(friendList);
			
								if (listener != null) {
									// The freshly stored list is filtered here, so the result
									// matches what getFilteredFriends returns afterwards.
									listener.onSuccess(getFilteredFriends(filter));
								}
							}
						}).build();
				FacebookManager.getInstance().request(request);
			}
		}

	}
}
