package com.elvenex.picwords.facebook.invite;

import com.badlogic.gdx.utils.ah;
import com.elvenex.commons.scene.dialogs.Notification$NotificationType;
import com.elvenex.picwords.billing.Earnable;
import com.elvenex.picwords.events.EventManager;
import com.elvenex.picwords.facebook.FacebookLoginListener;
import com.elvenex.picwords.facebook.FacebookManager;
import com.elvenex.picwords.facebook.FacebookSettings;
import com.elvenex.picwords.facebook.FacebookUserProfile;
import com.elvenex.picwords.facebook.requests.FacebookGameRequest;
import com.elvenex.picwords.facebook.requests.FacebookGameRequest$Builder;
import com.elvenex.picwords.facebook.requests.FacebookGameRequest$Filter;
import com.elvenex.picwords.facebook.requests.FacebookGameRequestListener;
import com.elvenex.picwords.localization.L;
import com.elvenex.picwords.progress.PlayerProgress;
import com.elvenex.picwords.scene.dialogs.NotificationUtils;
import com.elvenex.picwords.server.AppConfig;

import java.util.List;
import java.util.Set;

import org.robovm.pods.social.SocialNetwork;

/**
 * Shows the game request dialog to all friends, logging in first when needed. Credits are granted
 * per newly invited friend.
 */
public class FacebookInviteManager {

	final void doInvite(final FacebookGameRequestListener listener) {
		final FacebookGameRequest request = new FacebookGameRequest$Builder()
				.title(L.loc(L.FACEBOOK_INVITE_TITLE))
				.message(L.loc(L.FACEBOOK_INVITE_MESSAGE)).filter(FacebookGameRequest$Filter.None)
				.listener(new FacebookGameRequestListener(){

					@Override
					public void onCancel() {
						if (listener != null) {
							listener.onCancel();
						}
					}

					@Override
					public void onError() {
						// The warning is shown even when no listener is given.
						NotificationUtils.showNotification(Notification$NotificationType.Warning, L.loc(L.NOTIFICATION_ERROR));
						if (listener != null) {
							listener.onError();
						}
					}

					@Override
					public void onSuccess(final ah response) {
						if (response == null) {
							listener.onError();

						} else {
							// Ids already stored here are skipped, so each friend earns the invite
							// reward once.
							final List<String> invited = FacebookSettings.getInstance().getInvitedFriends();
							int totalPlayers = 0;
							if (response.b("to")) {
								final String[] playerList = response.a("to").i();
								for (final String player : playerList) {
									if (!invited.contains(player)) {
										invited.add(player);
										totalPlayers++;
									}
								}
							}
							// For example, a reward of 10 with three new ids gives 30 credits.
							// With no new ids, a successful dialog is reported as a cancel.
							if (totalPlayers > 0) {
								// Saved only when at least one id was added.
								FacebookSettings.getInstance().setInvitedFriends(invited);
								final int credits = AppConfig.getInstance().getReward(Earnable.Invite) * totalPlayers;
								PlayerProgress.getInstance().addCredits(credits);

								// The event counts only new ids, not every recipient chosen.
								EventManager.getInstance().invite(SocialNetwork.Facebook, totalPlayers);
								NotificationUtils.showNotification(Notification$NotificationType.Credits,
										L.loc(L.NOTIFICATION_INVITE_SUCCESS, totalPlayers, credits));

								if (listener != null) {
									listener.onSuccess(response);
								}
							} else {
								if (listener != null) {
									listener.onCancel();
								}
							}
						}
					}
				}).build();
		FacebookManager.getInstance().requestGameDialog(request);
	}

	public void invite(final FacebookGameRequestListener listener) {
		if (FacebookManager.getInstance().isLoggedIn()) {
			doInvite(listener);

		} else {
			FacebookManager.getInstance().login(new FacebookLoginListener(){

				@Override
				public void onCancel() {
					listener.onCancel();
				}

				@Override
				public void onError() {
					NotificationUtils.showNotification(Notification$NotificationType.Warning, L.loc(L.NOTIFICATION_ERROR));
					listener.onError();
				}

				@Override
				public void onSuccess(final FacebookUserProfile userProfile, final Set<String> activeGrantedPermissions) {
					doInvite(listener);
				}
			});
		}
	}

}
