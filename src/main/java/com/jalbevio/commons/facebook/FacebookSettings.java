/*
 * Keeps Facebook-related preferences in a lazily loaded singleton obtained from StorageManager.
 * Each setter changes one field and then calls store(), so every change is saved as it is made.
 * Reads never call store(). getInvitedFriends returns the live list field, so editing that list in
 * place triggers no store() until a setter runs.
 */
package com.jalbevio.commons.facebook;

import com.jalbevio.commons.storage.Storage;
import com.jalbevio.commons.storage.StorageManager;

import java.util.ArrayList;
import java.util.List;

public class FacebookSettings extends Storage<FacebookSettings> {
    private static FacebookSettings instance;


    private boolean isUsingFacebook;
    private FacebookUserProfile userProfile;
    /**
     * Set on the first login and never cleared, so it stays true after logging out.
     */
    private boolean registered;
    private List<String> invitedFriends = new ArrayList<>();

    private FacebookSettings() {
    }

    public static FacebookSettings getInstance() {
        if (instance == null) {
            // Only the first call loads from StorageManager; later calls reuse the cached
            // instance.
            instance = StorageManager.getInstance().get(FacebookSettings.class);
        }

        return instance;
    }

    public List<String> getInvitedFriends() {
        return this.invitedFriends;
    }

    public FacebookUserProfile getUserProfile() {
        // A null profile yields a fresh, unstored FacebookUserProfile, so callers never get null
        // back.
        return this.userProfile == null ? new FacebookUserProfile() : this.userProfile;
    }

    public boolean isRegistered() {
        return this.registered;
    }

    public boolean isUsingFacebook() {
        return this.isUsingFacebook;
    }

    public void setInvitedFriends(List<String> invitedFriends) {
        this.invitedFriends = invitedFriends;
        this.store();
    }

    public void setRegistered() {
        this.registered = true;
        this.store();
    }

    public void setUseFacebook(boolean isUsingFacebook) {
        this.isUsingFacebook = isUsingFacebook;
        this.store();
    }

    public void setUserProfile(FacebookUserProfile userProfile) {
        this.userProfile = userProfile;
        this.store();
    }
}
