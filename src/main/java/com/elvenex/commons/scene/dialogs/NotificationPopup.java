/*
 * Popup contract: show one notification, then run cancelCallback to release the queue.
 */
package com.elvenex.commons.scene.dialogs;

public interface NotificationPopup {

    void show(Notification.NotificationData data, Runnable cancelCallback);
}
