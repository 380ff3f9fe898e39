/*
 * Enumerates the kinds of local notification, each with a string id and localization keys for its
 * title and message; text is resolved through L.loc on every call.
 */
package com.elvenex.picwords.events;

import com.elvenex.picwords.localization.L;

public enum PushNotification {

    REMEMBER("remember", L.NOTIFICATION_REMEMBER_TITLE, L.NOTIFICATION_REMEMBER_MESSAGE),
    BONUS("bonus", L.NOTIFICATION_BONUS_TITLE, L.NOTIFICATION_BONUS_MESSAGE);

    public String id;
    private L title, message;

    PushNotification(String id, L title, L message) {
        this.id = id;
        this.title = title;
        this.message = message;
    }

    /**
     * Scans all values in order and returns null when no id matches, which includes a null
     * argument.
     */
    public static PushNotification findById(String id) {
        for (PushNotification notification : values()) {
            if (notification.id.equals(id)) {
                return notification;
            }
        }
        return null;
    }

    public String getMessage() {
        return L.loc(message);
    }

    /**
     * The parameters are passed to L.loc to be filled into the localized message.
     */
    public String getMessage(Object... parameters) {
        return L.loc(message, parameters);
    }

    public String getTitle() {
        return L.loc(title);
    }

    public String getTitle(Object... parameters) {
        return L.loc(title, parameters);
    }
}
