/*
 * Holds one friend entry parsed from a JSON object, with name and id as strings (null when
 * absent). The installed flag is read from a number, where only 1 counts as true, or from a
 * boolean.
 */
package com.elvenex.picwords.facebook.friends;

import com.badlogic.gdx.utils.JsonValue;

public class FacebookFriend {

	/**
	 * This stays true when the entry has no installed field, or when that field is neither a
	 * number nor a boolean.
	 */
	private boolean installed = true;
	private String name;
	private String id;

	@SuppressWarnings("unused")
	private FacebookFriend() {
	}

	protected FacebookFriend(final JsonValue jsonData) {
		name = jsonData.getString("name", (String) null);
		id = jsonData.getString("id", (String) null);
		final JsonValue installedValue = jsonData.get("installed");
		if (installedValue != null) {
			if (installedValue.isNumber()) {
				installed = (installedValue.asInt() == 1l);

			} else if (installedValue.isBoolean()) {
				installed = installedValue.asBoolean();

			}
		}
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public boolean isAppUser() {
		return installed;
	}

}
