/*
 * Lists the actions that earn credits, each keyed by a string id. ShopProducts finds a constant by
 * id and calls read to load its name and reward from XML, and readDataFromSettings can later
 * replace rewards from settings, so whichever ran last decides. Name and reward are mutable state
 * shared through the enum constants.
 */
package com.elvenex.picwords.shop;

import com.badlogic.gdx.utils.XmlReader.Element;
import com.elvenex.picwords.PicWordsGame;
import com.elvenex.picwords.settings.SettingsManager;

public enum Earnable {
    Rate("com.elvenex.picwords.rate"),
    Share("com.elvenex.picwords.share"),
    Invite("com.elvenex.picwords.invite"),
    LikeFBFanpage("com.elvenex.picwords.like.fbfanpage"),
    OfferWall("com.elvenex.picwords.offerwall"),
    Video("com.elvenex.picwords.video"),
    LevelWin("com.elvenex.picwords.levelwin"),
    FBConnect("com.elvenex.picwords.connect.facebook"),;

    private final String id;
    private String name;
    private int reward;

    Earnable(String id) {
        this.id = id;
    }

    /**
     * An unknown id returns null, which the XML reader skips.
     */
    public static Earnable findById(String id) {
        for (Earnable e : Earnable.values()) {
            if (e.getId().equals(id)) {
                return e;
            }
        }
        return null;
    }

    protected static void readDataFromSettings() {
        // OfferWall has no setting here, so it keeps the reward read from XML.
        updateReward(Earnable.Rate, SettingsManager.Setting.CreditsRewardRate);
        updateReward(Earnable.Share, SettingsManager.Setting.CreditsRewardShare);
        updateReward(Earnable.Invite, SettingsManager.Setting.CreditsRewardInvite);
        updateReward(Earnable.LikeFBFanpage, SettingsManager.Setting.CreditsRewardLikeFBFanpage);
        updateReward(Earnable.Video, SettingsManager.Setting.CreditsRewardVideo);
        updateReward(Earnable.LevelWin, SettingsManager.Setting.CreditsRewardLevelWin);
        updateReward(Earnable.FBConnect, SettingsManager.Setting.CreditsRewardFacebookConnect);
    }

    private static void updateReward(Earnable earnable, SettingsManager.Setting setting) {
        Integer reward = (Integer) PicWordsGame.settings.get(setting);
        // Null or zero keeps the current reward, so a setting of 0 cannot remove a reward; a
        // setting of 25 replaces an XML reward of 10.
        if (reward != null && reward != 0) {
            earnable.reward = reward;
        }
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getReward() {
        return reward;
    }

    protected void read(Element data) {
        // A missing name gives null and a missing reward gives 0, rather than an error.
        this.name = data.get("name", null);
        this.reward = data.getInt("reward", 0);
    }
}
