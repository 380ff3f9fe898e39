package com.jalbevio.commons.notifications;

/**
 * Result of a register or unregister request for push notifications.
 */
public interface NotificationRegistrationListener
{
    void onCancel();

    void onError();

    void onSuccess();
}
