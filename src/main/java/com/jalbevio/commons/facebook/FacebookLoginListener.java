/*
 * Login callback; success delivers the user's profile and the set of declined permissions.
 */
package com.jalbevio.commons.facebook;

import java.util.Set;

public interface FacebookLoginListener {
    void onCancel();

    void onError();

    void onSuccess(FacebookUserProfile facebookUserProfile, Set<String> declinedPermissions);
}
