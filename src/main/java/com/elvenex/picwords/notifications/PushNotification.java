/*
 * Defines the push notification kinds, each pairing the id string that notifications are scheduled
 * and cancelled under with localization keys for its title and message. Texts are looked up
 * through L on every call, with optional format parameters.
 */
package com.elvenex.picwords.notifications;

import com.elvenex.picwords.localization.L;

public enum PushNotification {

    REMEMBER("remember", "notification.remember.title", "notification.remember.message"),
    BONUS("bonus", "notification.bonus.title", "notification.bonus.message");

    public String id;

    private final String titleKey;
    private final String messageKey;

    PushNotification(String id, String titleKey, String messageKey) {
        this.id = id;
        this.titleKey = titleKey;
        this.messageKey = messageKey;
    }

    /**
     * Scans the constants one by one; an unknown or null id returns null rather than throwing, so
     * callers must check the result.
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
        return L.loc(messageKey);
    }

    public String getTitle() {
        return L.loc(titleKey);
    }

    public String getMessage(Object... params) {
        return L.loc(messageKey, params);
    }

    public String getTitle(Object... params) {
        return L.loc(titleKey, params);
    }
}
