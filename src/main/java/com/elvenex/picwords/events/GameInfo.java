/*
 * Snapshot of the player's current level number and available credits, taken at construction.
 */
package com.elvenex.picwords.events;

import com.elvenex.picwords.progress.PlayerProgress;

public final class GameInfo {

    public final int level;
    public final int remainingCredits;

    public GameInfo() {
        this.level = PlayerProgress.getInstance().getLevelProgress().level();
        this.remainingCredits = PlayerProgress.getInstance().getAvailableCredits();
    }
}
