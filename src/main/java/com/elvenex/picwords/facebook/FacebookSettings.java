package com.elvenex.picwords.facebook;

import com.elvenex.commons.storage.Storage;
import com.elvenex.commons.storage.StorageManager;
import com.elvenex.picwords.PicWordsGame;
import com.elvenex.picwords.facebook.friends.FacebookFriend;

import java.util.ArrayList;
import java.util.List;

public class FacebookSettings extends Storage<FacebookSettings> {
    /**
     * 600,000 ms is ten minutes between profile fetches.
     */
    private static final long PROFILE_FETCH_MIN_INTERVAL = 600000L;
    private static FacebookSettings instance;


    private boolean isUsingFacebook;
    /**
     * Marked transient, so serializers that honour the keyword leave it out. After a reload it
     * starts at 0 and the first fetch goes ahead.
     */
    private transient long lastProfileFetched;
    private FacebookUserProfile userProfile;
    private boolean rewardedConnect;
    private List<FacebookFriend> friends = new ArrayList();
    private List<String> invitedFriends = new ArrayList();
    private int totalFriends;

    private FacebookSettings() {
    }

    /**
     * Loaded from storage on first use.
     */
    public static FacebookSettings getInstance() {
        if (instance == null) {
            instance = (FacebookSettings)StorageManager.getInstance().get(FacebookSettings.class);
        }

        return instance;
    }

    protected void fetchUserProfile() {
        // The timestamp moves only when a profile comes back, so a null result lets the next call
        // try again.
        if (this.lastProfileFetched + 600000L < System.currentTimeMillis()) {
            FacebookUserProfile currentProfile = PicWordsGame.platformStuff.getCurrentProfile();
            if (currentProfile != null) {
                this.lastProfileFetched = System.currentTimeMillis();
                this.setUserProfile(currentProfile);
            }
        }

    }

    /**
     * Returns the held list itself; changes to it are only stored when a setter calls store.
     */
    public List<FacebookFriend> getFriends() {
        return this.friends;
    }

    public List<String> getInvitedFriends() {
        return this.invitedFriends;
    }

    public int getTotalFriends() {
        return this.totalFriends;
    }

    public FacebookUserProfile getUserProfile() {
        this.fetchUserProfile();
        // Never returns null; an empty profile is returned instead and is not stored.
        return this.userProfile == null ? new FacebookUserProfile() : this.userProfile;
    }

    public boolean hasRewardedConnect() {
        return this.rewardedConnect;
    }

    public boolean isUsingFacebook() {
        return this.isUsingFacebook;
    }

    /**
     * Every setter writes to storage at once.
     */
    public void setFriends(List<FacebookFriend> friends) {
        this.friends = friends;
        this.store();
    }

    public void setInvitedFriends(List<String> invitedFriends) {
        this.invitedFriends = invitedFriends;
        this.store();
    }

    public void setRewardedConnect() {
        this.rewardedConnect = true;
        this.store();
    }

    public void setTotalFriends(int totalFriends) {
        this.totalFriends = totalFriends;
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
