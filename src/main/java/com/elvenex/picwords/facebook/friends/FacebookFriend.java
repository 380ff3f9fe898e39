package com.elvenex.picwords.facebook.friends;

import com.badlogic.gdx.utils.JsonValue;

public class FacebookFriend {

	private boolean installed = true;
	private String name;
	private String id;

	@SuppressWarnings("unused")
	private FacebookFriend() {
	}

	/**
	 * Absent keys leave name and id null; installed stays true unless an installed entry is
	 * present in one of the two forms read below.
	 */
	protected FacebookFriend(final JsonValue jsonData) {
		name = jsonData.a("name", (String) null);
		id = jsonData.a("id", (String) null);
		final JsonValue installedValue = jsonData.a("installed");
		if (installedValue != null) {
			if (installedValue.o()) {
				installed = (installedValue.e() == 1l);

			} else if (installedValue.r()) {
				installed = installedValue.f();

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
