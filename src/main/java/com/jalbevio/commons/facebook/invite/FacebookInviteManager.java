/*
 * Runs an invite in two stages. invite checks the login state and, if needed, logs in before
 * calling doInvite. doInvite opens the dialog and turns its callback into calls on the invite
 * listener. On success the listener gets the number of recipients and how many were newly
 * rewarded, counted against the invited ids kept in FacebookSettings.
 */
package com.jalbevio.commons.facebook.invite;

import com.facebook.share.widget.GameRequestDialog;
import com.jalbevio.commons.facebook.FacebookLoginListener;
import com.jalbevio.commons.facebook.FacebookManager;
import com.jalbevio.commons.facebook.FacebookSettings;
import com.jalbevio.commons.facebook.FacebookUserProfile;

import java.util.List;
import java.util.Set;

/**
 * Shows the game request dialog, logging in first when needed. Each friend earns the invite reward
 * once.
 */
public class FacebookInviteManager {

	final void doInvite(final String title, final String message, final boolean incentivized, final FacebookInviteListener listener) {
		GameRequestDialog.show(title, message, new GameRequestDialog.Callback() {

			@Override
			public void onCancel() {
				if (listener != null) {
					listener.onCancel();
				}
			}

			@Override
			public void onError(Exception error) {
				// The exception is printed and dropped, and the listener gets onError without
				// details.
				error.printStackTrace();
				if (listener != null) {
					listener.onError();
				}
			}

			@Override
			public void onSuccess(final List<String> recipients) {
				// Ids already stored here are skipped, so each friend earns the invite
				// reward once. Without incentive nothing is rewarded or stored.
				int rewardCount = 0;
				if (incentivized) {
					final List<String> invited = FacebookSettings.getInstance().getInvitedFriends();
					for (final String player : recipients) {
						if (!invited.contains(player)) {
							invited.add(player);
							rewardCount++;
						}
					}
					// Writes the list back only when it grew.
					if (rewardCount > 0) {
						FacebookSettings.getInstance().setInvitedFriends(invited);
					}
				}
				if (listener != null) {
					// Example: three recipients, one already stored, with incentive on, give
					// onSuccess(3, 2). With incentive off, the same three give (3, 0).
					listener.onSuccess(recipients.size(), rewardCount);
				}
			}
		});
	}

	public void invite(final String title, final String message, final boolean incentivized, final FacebookInviteListener listener) {
		if (FacebookManager.getInstance().isLoggedIn()) {
			doInvite(title, message, incentivized, listener);

		} else {
			FacebookManager.getInstance().login(new FacebookLoginListener(){

				@Override
				public void onCancel() {
					listener.onCancel();
				}

				@Override
				public void onError() {
					listener.onError();
				}

				@Override
				public void onSuccess(final FacebookUserProfile userProfile, final Set<String> declinedPermissions) {
					// After a successful login the same arguments go to doInvite, and declined
					// permissions are not checked.
					doInvite(title, message, incentivized, listener);
				}
			});
		}
	}

}
