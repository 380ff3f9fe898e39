/*
 * Analytics payload that copies a finished level's statistics out of a LevelTracker: credits at
 * start and end, duration, credits and hints used, and restarts.
 */
package com.elvenex.picwords.events;

import com.jalbevio.commons.localization.Language;
import com.elvenex.picwords.progress.LevelTracker;

import org.robovm.pods.analytics.EventParameterName;

@SuppressWarnings("UnusedDeclaration")
public class LevelEndEvent {

    /**
     * Sent under the name levelName and converted to a string from tracker.level.
     */
    @EventParameterName("levelName")
    public final String level;
    public final Language language;
    public final int startCredits;
    public final int endCredits;
    public final float duration;
    public final int creditsUsed;
    public final int hintsUsed;
    public final int restarts;

    /**
     * Every field comes from the tracker rather than from live game state, so the values describe
     * the level as the tracker recorded it.
     */
    public LevelEndEvent(LevelTracker tracker) {
        this.level = String.valueOf(tracker.level);
        this.language = tracker.language;
        this.startCredits = tracker.startCredits;
        this.endCredits = tracker.endCredits;
        this.duration = tracker.duration;
        this.creditsUsed = tracker.creditsUsed;
        this.hintsUsed = tracker.hintsUsed;
        this.restarts = tracker.restarts;
    }
}
