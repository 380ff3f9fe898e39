/*
 * Analytics payload for using a help: its key, the current level and language, the account's total
 * used-hint count, and the available credits.
 */
package com.elvenex.picwords.events;

import com.jalbevio.commons.localization.Language;
import com.elvenex.picwords.account.AccountData;
import com.elvenex.picwords.progress.PlayerProgress;
import com.elvenex.picwords.screens.game.HelpType;

@SuppressWarnings("UnusedDeclaration")
public class UsedHintEvent {

    public final String help;
    public final String level;
    public final Language language;
    public final int totalUsedHints;
    public final int credits;

    public UsedHintEvent(HelpType help) {
        // Stores the help's string key rather than the HelpType itself.
        this.help = help.getKey();
        this.level = Events.getLevelNameForEvents();
        this.language = Events.getLanguageForEvents();
        // The total is read from AccountData at construction, so whether it includes this hint
        // depends on when the caller updates it.
        this.totalUsedHints = AccountData.getInstance().getUsedHints();
        this.credits = PlayerProgress.getInstance().getAvailableCredits();
    }
}
