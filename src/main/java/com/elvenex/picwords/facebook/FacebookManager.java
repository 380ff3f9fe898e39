package com.elvenex.picwords.facebook;

import com.badlogic.gdx.scenes.scene2d.b.i;
import com.badlogic.gdx.utils.ah;
import com.badlogic.gdx.utils.bb;
import com.elvenex.commons.scene.dialogs.Notification.NotificationType;
import com.elvenex.picwords.PicWordsGame;
import com.elvenex.picwords.account.AccountData;
import com.elvenex.picwords.account.AccountManager;
import com.elvenex.picwords.billing.Earnable;
import com.elvenex.picwords.events.EventManager;
import com.elvenex.picwords.facebook.friends.FacebookFriendsManager;
import com.elvenex.picwords.facebook.invite.FacebookInviteManager;
import com.elvenex.picwords.facebook.requests.FacebookGameRequest;
import com.elvenex.picwords.facebook.requests.FacebookGameRequest.Filter;
import com.elvenex.picwords.facebook.requests.FacebookRequest;
import com.elvenex.picwords.facebook.requests.FacebookRequestListener;
import com.elvenex.picwords.localization.L;
import com.elvenex.picwords.scene.dialogs.NotificationUtils;
import com.elvenex.picwords.server.AppConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.robovm.pods.social.SocialNetwork;

public class FacebookManager {
    private static final String USERPIC_STORAGE_PATH = "com.elvenex.picwords/facebook";
    private static final String TAG = FacebookManager.class.getSimpleName();
    /**
     * Logging in needs user_friends; if it is declined, login is undone and reported as an error.
     */
    private static final String[] READ_PERMISSIONS = new String[]{"user_friends", "email"};
    /**
     * Created eagerly. The constructor asks FacebookSettings for the profile, so this also loads
     * those settings.
     */
    private static final FacebookManager instance = new FacebookManager();
    final FacebookFriendsManager friends = new FacebookFriendsManager();
    private final FacebookInviteManager invites = new FacebookInviteManager();
    private final bb<String, i> userPics = new bb();

    private FacebookManager() {
        FacebookSettings.getInstance().fetchUserProfile();
    }

    public static FacebookManager getInstance() {
        return instance;
    }

    /**
     * The flag is stored before the credits are granted, so a second call never pays the reward
     * twice.
     */
    final void rewardConnect() {
        if (!FacebookSettings.getInstance().hasRewardedConnect()) {
            FacebookSettings.getInstance().setRewardedConnect();
            Earnable.FacebookConnect.earn();
            NotificationUtils.showCreditsEarnNotification(AppConfig.getInstance().getReward(Earnable.FacebookConnect));
        }
    }

    public FacebookFriendsManager getFriendsManager() {
        return this.friends;
    }

    public FacebookInviteManager getInviteManager() {
        return this.invites;
    }

    public FacebookUserProfile getUserProfile() {
        return FacebookSettings.getInstance().getUserProfile();
    }

    public boolean isLoggedIn() {
        return PicWordsGame.platformStuff.isLoggedIn();
    }

    /**
     * Follows the reward flag, which logout does not clear, so this stays true after logging out.
     */
    public boolean isRegistered() {
        return FacebookSettings.getInstance().hasRewardedConnect();
    }

    public void login(FacebookLoginListener listener) {
        // Already logged in: reports success at once with a null declined set and skips the
        // reward, profile and friends refresh.
        if (isLoggedIn()) {
            if (listener != null) {
                listener.onSuccess(getUserProfile(), null);
            }
        } else {
            PicWordsGame.platformStuff.loginWithReadPermissions(Arrays.asList(READ_PERMISSIONS), new FacebookLoginListener() {
                public void onCancel() {
                    if (listener != null) {
                        listener.onCancel();
                    }

                }

                public void onError() {
                    NotificationUtils.showNotification(NotificationType.Warning, L.loc(L.NOTIFICATION_ERROR));
                    if (listener != null) {
                        listener.onError();
                    }

                }

                public void onSuccess(FacebookUserProfile facebookUserProfile, Set<String> declinedPermissions) {
                    // Declining user_friends logs out again, so a half-granted login never stays
                    // active.
                    if (declinedPermissions != null && declinedPermissions.contains("user_friends")) {
                        PicWordsGame.platformStuff.logout();
                        NotificationUtils.showNotification(NotificationType.Warning, L.loc(L.NOTIFICATION_ERROR_FACEBOOK_PERMISSIONS));
                        if (listener != null) {
                            listener.onError();
                        }
                    } else {
                        // Must be read before rewardConnect sets the flag, or the sign-up event
                        // would never fire.
                        boolean justConnected = !FacebookSettings.getInstance().hasRewardedConnect();
                        if (justConnected) {
                            FacebookManager.this.rewardConnect();
                            EventManager.getInstance().signUp(SocialNetwork.Facebook);
                        }

                        if (facebookUserProfile != null) {
                            FacebookManager.this.setUserProfile(facebookUserProfile);
                        }

                        // The profile details request runs only when email was not declined.
                        if (declinedPermissions == null || !declinedPermissions.contains("email")) {
                            FacebookManager.this.requestMe();
                        }

                        if (declinedPermissions == null || !declinedPermissions.contains("user_friends")) {
                            FacebookManager.this.friends.requestFriends(Filter.None, null);
                        }

                        FacebookSettings.getInstance().setUseFacebook(true);
                        if (listener != null) {
                            // The caller gets a null declined set, even when email was declined.
                            listener.onSuccess(facebookUserProfile, null);
                        }
                    }

                }
            });
        }
    }

    public void logout() {
        // Only the use flag is cleared; the stored profile and reward flag remain.
        FacebookSettings.getInstance().setUseFacebook(false);
        PicWordsGame.platformStuff.logout();
    }

    public void request(FacebookRequest... requests) {
        PicWordsGame.platformStuff.request(requests);
    }

    public void requestGameDialog(FacebookGameRequest request) {
        PicWordsGame.platformStuff.requestGameDialog(request);
    }

    /**
     * Copies gender and email into the account data. The account is saved only if a value changed,
     * and cancel or error is ignored.
     */
    public void requestMe() {
        Map<String, String> params = new HashMap();
        params.put("fields", "name, email, gender");
        this.request((new FacebookRequest.Builder()).path("me").parameters(params).listener(new FacebookRequestListener() {
            public void onCancel() {
            }

            public void onError() {
            }

            public void onSuccess(ah parsedJson) {
                boolean needToSaveAccountDetails = false;
                String gender = parsedJson.a("gender", (String)null);
                String email = parsedJson.a("email", (String)null);
                if (gender != null) {
                    // only the first letter of the gender is stored
                    gender = gender.substring(0, 1);
                    if (!gender.equals(AccountData.getInstance().getGender())) {
                        needToSaveAccountDetails = true;
                        AccountData.getInstance().setGender(gender);
                    }
                }

                // A missing email leaves the stored one as it is.
                if (email != null && !email.equals(AccountData.getInstance().getMail())) {
                    needToSaveAccountDetails = true;
                    AccountData.getInstance().setMail(email);
                }

                if (needToSaveAccountDetails) {
                    AccountManager.getInstance().saveData();
                }

            }
        }).build());
    }

    /**
     * Checks the granted permissions and runs the publish login only for those still missing. If
     * not logged in, this reports onError right away.
     */
    public void requestPermissionsIfNecessary(final List<String> permissions, final FacebookRequestListener listener) {
        if (this.isLoggedIn()) {
            this.request((new FacebookRequest.Builder()).path("me/permissions").httpMethod("GET").listener(new FacebookRequestListener() {
                public void onCancel() {
                    if (listener != null) {
                        listener.onCancel();
                    }

                }

                public void onError() {
                    if (listener != null) {
                        listener.onError();
                    }

                }

                public void onSuccess(ah parsedJson) {
                    // ArrayList.remove drops one copy per match, so a permission listed twice
                    // stays missing after one grant.
                    List<String> missingPermissions = new ArrayList(permissions);
                    ah grantedPermissions = parsedJson.e("data");

                    while(grantedPermissions != null) {
                        String permission = grantedPermissions.a("permission", (String)null);
                        String status = grantedPermissions.a("status", (String)null);
                        // Entries with any status other than "granted" leave the permission
                        // missing.
                        if ("granted".equals(status) && missingPermissions.contains(permission)) {
                            missingPermissions.remove(permission);
                        }

                        grantedPermissions = grantedPermissions.c;
                    }

                    // Nothing missing means success without showing any login.
                    if (missingPermissions.size() == 0) {
                        if (listener != null) {
                            listener.onSuccess(null);
                        }
                    } else {
                        PicWordsGame.platformStuff.loginWithPublishPermissions(missingPermissions, new FacebookLoginListener() {
                            public void onCancel() {
                                if (listener != null) {
                                    listener.onCancel();
                                }

                            }

                            public void onError() {
                                if (listener != null) {
                                    listener.onError();
                                }

                            }

                            public void onSuccess(FacebookUserProfile facebookUserProfile, Set<String> declinedPermissions) {
                                if (listener != null) {
                                    // Any declined permission turns the whole request into an
                                    // error.
                                    if (declinedPermissions != null && declinedPermissions.size() > 0) {
                                        listener.onError();
                                    } else {
                                        listener.onSuccess(null);
                                    }
                                }

                            }
                        });
                    }

                }
            }).build());
        } else if (listener != null) {
            listener.onError();
        }

    }

    /**
     * Null is ignored. Id and name are copied to the account data, which is saved only when one of
     * them changed.
     */
    public void setUserProfile(FacebookUserProfile userProfile) {
        if (userProfile != null) {
            FacebookSettings.getInstance().setUserProfile(userProfile);
            boolean needToSaveAccountDetails = false;
            if (userProfile.getId() != null && !userProfile.getId().equals(AccountData.getInstance().getFacebookId())) {
                needToSaveAccountDetails = true;
                AccountData.getInstance().setFacebookId(userProfile.getId());
            }

            if (userProfile.getName() != null && !userProfile.getName().equals(AccountData.getInstance().getName())) {
                needToSaveAccountDetails = true;
                AccountData.getInstance().setName(userProfile.getName());
            }

            if (needToSaveAccountDetails) {
                AccountManager.getInstance().saveData();
            }
        }

    }
}
