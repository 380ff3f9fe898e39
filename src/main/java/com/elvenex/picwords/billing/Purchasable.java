package com.elvenex.picwords.billing;

import com.elvenex.picwords.RemoteConfig;
import com.elvenex.picwords.progress.PlayerProgress;

/**
 * Enumeration for purchasable items with credits
 */
public enum Purchasable {
    /**
     * Costs credits and completes the first letter of the current word
     */
    HelpFirstLetter,
    /**
     * Costs credits and completes a letter at a random position of the current word
     */
    HelpRandomLetter,
    /**
     * Costs credits and removes the wrong letters
     */
    HelpRemoveWrongLetters;

    public int getCost() {
        return RemoteConfig.getInstance().getCost(this);
    }

    /**
     * Deducts the cost of this {@link Purchasable} from the credits of the player
     *
     * @return the amount of credits used
     */
    public int purchase() {
        // The cost is read once, so the amount deducted always equals the amount returned. Whether
        // the player can afford it is not checked here.
        int cost = getCost();
        PlayerProgress.getInstance().useCredits(cost);
        return cost;
    }
}
