/*
 * Defines two notifications whose title and message localization keys are built from their id.
 * Title and message text are fetched from the shared Localization instance on every call.
 */
package com.elvenex.picwords.eventsold;

import com.elvenex.commons.localization.Localization;

public enum Notification {
    Bonus("bonus"),
    RememberGame("remember");

    private String id;
    private String titleLangKey;
    private String messageLangKey;

    private Notification(String id) {
        this.id = id;
        // For Bonus the keys become notification.bonus.title and notification.bonus.message.
        titleLangKey = "notification." + id + ".title";
        messageLangKey = "notification." + id + ".message";
    }

    public String getId() {
        return id;
    }

    /**
     * Nothing is cached in the enum, so each call performs a fresh lookup.
     */
    public String getMessage() {
        return Localization.getInstance().get(messageLangKey);
    }

    public String getMessage(Object... args) {
        return Localization.getInstance().get(messageLangKey, args);
    }

    public String getTitle() {
        return Localization.getInstance().get(titleLangKey);
    }

    public String getTitle(Object... args) {
        return Localization.getInstance().get(titleLangKey, args);
    }
}
