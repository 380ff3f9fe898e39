/*
 * Mutable record of one level attempt with public counters for credits, hints, duration and
 * restarts. The three-argument constructor fills only level, language and starting credits.
 */
package com.elvenex.picwords.progress;

import com.jalbevio.commons.localization.Language;

public class LevelTracker {

    public Language language;
    public int level;
    public int startCredits;
    public int endCredits;
    public int creditsUsed;
    public int hintsUsed;
    public float duration;
    public int restarts;

    public LevelTracker() {
    }

    public LevelTracker(int level, Language language, int credits) {
        this.level = level;
        this.language = language;
        this.startCredits = credits;
    }
}
