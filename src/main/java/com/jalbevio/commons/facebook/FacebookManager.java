/*
 * Wraps the platform LoginManager in one shared instance for the app. A fresh login asks for the
 * two read permissions. On success it builds a profile from the login's user id and name and saves
 * it through FacebookSettings, which also links it to the account. It then sets the registered and
 * use flags and tells the connect listeners before the caller's listener. Logout clears the use
 * flag, logs out and tells the listeners (false, false), while login state itself is always read
 * from LoginManager.
 */
package com.jalbevio.commons.facebook;

import com.facebook.login.LoginManager;
import com.jalbevio.commons.account.AccountManager;
import com.jalbevio.commons.account.AccountProvider;
import com.jalbevio.commons.facebook.invite.FacebookInviteManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.robovm.pods.Callback2;

public class FacebookManager {
    private static final String[] READ_PERMISSIONS = new String[]{"user_friends", "email"};
    private static final FacebookManager instance = new FacebookManager();
    private final FacebookInviteManager invites = new FacebookInviteManager();
    /**
     * Told (loggedIn, freshLogin) after every login made through login and after every logout.
     */
    private final List<Callback2<Boolean, Boolean>> connectListeners = new ArrayList<>();

    private FacebookManager() {
    }

    public static FacebookManager getInstance() {
        return instance;
    }

    private void notifyConnectListeners(boolean loggedIn, boolean freshLogin) {
        // Iterating over a copy lets a listener register another listener from inside its callback
        // without a ConcurrentModificationException; the newly added one is first called on the
        // next event.
        for (Callback2<Boolean, Boolean> listener : new ArrayList<>(connectListeners)) {
            listener.invoke(loggedIn, freshLogin);
        }
    }

    public FacebookInviteManager getInviteManager() {
        return this.invites;
    }

    public FacebookUserProfile getUserProfile() {
        return FacebookSettings.getInstance().getUserProfile();
    }

    public boolean isLoggedIn() {
        return LoginManager.getInstance().isLoggedIn();
    }

    public void login() {
        login(null);
    }

    public void login(FacebookLoginListener listener) {
        // Already logged in: reports success at once with a null declined set, and the connect
        // listeners are not told again.
        if (isLoggedIn()) {
            if (listener != null) {
                listener.onSuccess(getUserProfile(), null);
            }
        } else {
            LoginManager.getInstance().logIn(Arrays.asList(READ_PERMISSIONS), new LoginManager.Callback() {
                public void onCancel() {
                    if (listener != null) {
                        listener.onCancel();
                    }

                }

                public void onError(Exception error) {
                    // The caller's listener gets no exception detail, only the printed stack trace
                    // records the cause.
                    error.printStackTrace();
                    if (listener != null) {
                        listener.onError();
                    }

                }

                public void onSuccess(Set<String> declinedPermissions) {
                    LoginManager loginManager = LoginManager.getInstance();
                    // The id and name are read after success and may be null; setUserProfile then
                    // stores the profile but skips account linking when the id is null.
                    FacebookUserProfile facebookUserProfile = new FacebookUserProfile(loginManager.getUserId(), loginManager.getUserName());
                    // The profile is saved and the flags are set before anyone is notified, so
                    // connect listeners and the caller already see the new profile through
                    // getUserProfile.
                    FacebookManager.this.setUserProfile(facebookUserProfile);
                    FacebookSettings.getInstance().setRegistered();
                    FacebookSettings.getInstance().setUseFacebook(true);
                    notifyConnectListeners(true, true);
                    if (listener != null) {
                        listener.onSuccess(facebookUserProfile, declinedPermissions);
                    }

                }
            });
        }
    }

    public void logout() {
        // Only the use flag is cleared; the stored profile and registered flag remain.
        FacebookSettings.getInstance().setUseFacebook(false);
        LoginManager.getInstance().logOut();
        notifyConnectListeners(false, false);
    }

    public void registerConnectListener(Callback2<Boolean, Boolean> listener) {
        // Nothing checks for duplicates and nothing removes listeners, so a callback added twice
        // runs twice per event.
        connectListeners.add(listener);
    }

    /**
     * Null is ignored. A new Facebook id is linked with the account.
     */
    public void setUserProfile(FacebookUserProfile userProfile) {
        if (userProfile != null) {
            FacebookSettings.getInstance().setUserProfile(userProfile);
            AccountManager accountManager = AccountManager.getInstance();
            // For example, logging in again with the id already saved for the Facebook provider
            // gives equal strings, so no second link call is made.
            if (userProfile.getId() != null && !userProfile.getId().equals(accountManager.getAccountData().getProviderId(AccountProvider.Facebook))) {
                accountManager.linkWithProvider(AccountProvider.Facebook, userProfile.getId());
            }
        }

    }
}
