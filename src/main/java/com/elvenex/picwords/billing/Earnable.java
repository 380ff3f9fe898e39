package com.elvenex.picwords.billing;

import com.elvenex.picwords.RemoteConfig;
import com.elvenex.picwords.progress.PlayerProgress;

/**
 * Ways to earn credits. The amount for each constant comes from RemoteConfig, not from this enum.
 */
public enum Earnable {
    /**
     * Given upon completing a level
     */
    LevelComplete,
    /**
     * Given upon rating the game
     */
    Rate,
    /**
     * Given upon sharing the game
     */
    Share,
    /**
     * Given upon inviting friends to the game
     */
    Invite,
    /**
     * Given upon completing offers
     */
    OfferWall,
    /**
     * Given upon watching a video
     */
    Video,
    /**
     * Given upon connecting the account to Facebook
     */
    FacebookConnect,
    /**
     * Given upon liking the Facebook fanpage
     */
    LikeFBFanpage;

    /**
     * This directly adds the coins to the player
     *
     * @return the amount of coins earned
     */
    public int earn() {
        // The reward is read once, so the amount credited always equals the amount returned, even
        // if the remote value changes between calls.
        int reward = getReward();
        PlayerProgress.getInstance().addCredits(reward);
        return reward;
    }

    /**
     * Gives the reward amount of an earnable
     *
     * @return the reward amount
     */
    public int getReward() {
        return RemoteConfig.getInstance().getReward(this);
    }
}
