/*
 * Receives a registration's outcome through one of three callbacks, none of which carries data.
 */
package com.elvenex.picwords.eventsold;

public interface RemoteNotificationRegistrationListener {
    void onCancel();

    void onError();

    void onSuccess();
}
