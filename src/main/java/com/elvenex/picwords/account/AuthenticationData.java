package com.elvenex.picwords.account;

import com.elvenex.commons.storage.Storage;
import com.elvenex.commons.storage.StorageManager;

/**
 * Stored credentials, loaded from StorageManager on the first getInstance call and cached after
 * that.
 */
public class AuthenticationData extends Storage<AuthenticationData> {

    private static AuthenticationData instance;

    private String objectId;
    private String password;
    private String userToken;
    private String username;

    private AuthenticationData() {
    }

    public static AuthenticationData getInstance() {
        if (instance == null) {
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
     * The token is replaced even when null, but it is persisted only when non-null.
     */
    public void update(final LoginResponse loginResponse) {
        this.userToken = loginResponse.userToken;
        if (this.userToken != null) {
            store();
        }
    }

    /**
     * All three fields are overwritten in memory. They are persisted only if none of them is null.
     */
    public void update(final RegistrationResponse registrationResponse) {
        this.objectId = registrationResponse.objectId;
        this.username = registrationResponse.username;
        this.password = registrationResponse.password;
        if (this.objectId != null && this.username != null && this.password != null) {
            store();
        }
    }

    /**
     * Stores unconditionally, nulls included.
     */
    public void update(final String userId, final String username, final String password, final String userToken) {
        this.objectId = userId;
        this.username = username;
        this.password = password;
        this.userToken = userToken;
        store();
    }
}
