/*
 * Declares the platform-specific operations the shared code calls: notification registration,
 * scheduling and cancelling, Facebook login, profile and requests, and a storage permission check.
 * Implementations supply all behaviour; the interface holds no state.
 */
package com.elvenex.picwords;

import com.elvenex.picwords.events.PushNotificationManager;
import com.elvenex.picwords.facebook.FacebookLoginListener;
import com.elvenex.picwords.facebook.FacebookUserProfile;
import com.elvenex.picwords.facebook.requests.FacebookGameRequest;
import com.elvenex.picwords.facebook.requests.FacebookRequest;

import java.util.List;

import org.robovm.pods.Callback;

/**
 * Platform related operations.
 */
public interface PlatformStuff {
    void registerNotifications(PushNotificationManager.NotificationRegistrationListener registrationListener);

    void unregisterNotifications(PushNotificationManager.NotificationRegistrationListener unregisterListener);

    void scheduleNotification(String text, String linkToGooglePlay, float delaySeconds);

    /**
     * Takes only the text, so the notification to cancel is identified by its text.
     */
    void cancelNotification(String text);

    void loginWithPublishPermissions(List<String> permissions, FacebookLoginListener facebookLoginListener);

    void loginWithReadPermissions(List<String> permissions, FacebookLoginListener facebookLoginListener);

    boolean isLoggedIn();

    void logout();

    FacebookUserProfile getCurrentProfile();

    /**
     * Varargs, so any number of requests can be passed in one call, including none.
     */
    void request(FacebookRequest... requests);

    void requestGameDialog(FacebookGameRequest facebookGameRequest);

    /**
     * The outcome is reported through the callback's Boolean rather than returned.
     */
    void requestExternalStoragePermissionIfNecessary(Callback<Boolean> permissionGranted);
}
