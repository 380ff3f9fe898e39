/*
 * Keeps one shared credentials object that other code reads through the getters; its fields change
 * only through update, which writes all four values and then calls the inherited store().
 */
package com.jalbevio.commons.account;

import com.jalbevio.commons.storage.Storage;
import com.jalbevio.commons.storage.StorageManager;

/**
 * Stored credentials, loaded from StorageManager on the first getInstance call and cached after
 * that.
 */
public class AuthenticationData extends Storage<AuthenticationData> {

    /**
     * Assigned only inside getInstance, and only while it is still null.
     */
    private static AuthenticationData instance;

    private String objectId;
    private String password;
    private String userToken;
    private String username;

    /**
     * Private, so code outside this class cannot create instances with new.
     */
    private AuthenticationData() {
    }

    public static AuthenticationData getInstance() {
        if (instance == null) {
            // If get returns null, instance stays null and the next call asks StorageManager
            // again.
            instance = StorageManager.getInstance().get(AuthenticationData.class);
        }
        return instance;
    }

    public String getPassword() {
        return password;
    }

    /**
     * The user id is the server's objectId.
     */
    public String getUserId() {
        return objectId;
    }

    public String getUserToken() {
        return userToken;
    }

    public String getUsername() {
        return username;
    }

    /**
     * Stores unconditionally, nulls included.
     */
    public void update(final String userId, final String username, final String password, final String userToken) {
        this.objectId = userId;
        this.username = username;
        this.password = password;
        this.userToken = userToken;
        // store() runs after all four fields are assigned, so it sees the complete new set.
        store();
    }
}
