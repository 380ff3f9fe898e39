/*
 * Static helpers that post `AppNotification.show` through `ThreadUtils`. The shorter overloads
 * fill in defaults: no click action and 3 seconds. `showCreditsNotification` builds its text from
 * the credit count first.
 */
package com.jalbevio.commons.notifications;

import com.jalbevio.commons.scene.AppNotification;
import com.jalbevio.commons.scene.AppNotification.NotificationType;
import com.jalbevio.commons.util.ThreadUtils;
import com.elvenex.picwords.localization.L;

public class NotificationUtils {
	/** Shows a notification indicating more credits were earned */
	public static void showCreditsNotification(int credits) {
		// Exactly 1 uses the single-credit text; any other count, such as 0 or 5, uses the plural
		// text with the number inserted.
		String msg = 
				credits == 1 ? L.loc(L.NOTIFICATION_SHOP_INCENTIVE_EARN_SINGLE) :
					L.loc(L.NOTIFICATION_SHOP_INCENTIVE_EARN_MULTIPLE, credits);
		
		NotificationUtils.showNotification(NotificationType.Credits, msg);
	}

	public static void showNotification(NotificationType type, String message) {
		showNotification(type, message, null);
	}
	
	public static void showNotification(NotificationType type, String message, Runnable clickAction) {
		showNotification(type, message, clickAction, 3f);
	}
	
	public static void showNotification(final NotificationType type, final String message, final Runnable clickAction, final float duration) {
		// The caller returns at once; the notification appears when the posted runnable runs.
		ThreadUtils.postRunnable(new Runnable() {
			@Override
			public void run() {
				AppNotification.getInstance().show(type, message, clickAction, duration);
			}
		});
	}
}
