/*
 * Queues text notifications and shows them one at a time through a single popup held by a lazily
 * created singleton. show builds a NotificationData with the style for its type and appends it to
 * the queue. update hands the oldest entry to the popup only when a popup is set and nothing is
 * showing. The popup's completion callback clears currentData, so a later update shows the next
 * entry. Entries wait in the queue until setPopup is called.
 */
package com.jalbevio.commons.scene;

import com.jalbevio.commons.graphics.AppSkin;
import com.jalbevio.commons.localization.Language;
import com.jalbevio.commons.localization.Localizable;
import com.jalbevio.commons.localization.Localization;
import com.jalbevio.commons.scene.dialogs.DialogManager;
import com.badlogic.gdx.utils.Array;

import org.robovm.pods.Util;

public class AppNotification implements Localizable
{
	public enum NotificationType
	{
		Credits, Info, Warning
	}

	public static class NotificationData
	{
		public String text;
		public float duration;
		public AppNotificationPopup.NotificationStyle style;
		public Runnable clickAction;

		@Override
		public boolean equals(Object o)
		{
			if (o instanceof NotificationData) {
				NotificationData data = (NotificationData)o;
				// Compares all four fields through the static helper; duration is boxed to a Float
				// for it.
				return equals(style, data.style) && equals(duration, data.duration) && equals(text, data.text)
					&& equals(clickAction, data.clickAction);
			}

			return false;
		}

		private static boolean equals(Object first, Object second)
		{
			return Util.equals(first, second);
		}
	}

	private static AppNotification instance;
	private final Array<NotificationData> notificationData = new Array<>();
	private NotificationData currentData;
	private AppNotificationPopup popup;
	/**
	 * Time of the last enqueue, used to drop rapid repeats.
	 */
	private long lastNewNotificationTime;
	private AppNotificationPopup.AppNotificationPopupStyle popupStyle;

	private AppNotification()
	{
	}

	private void clearData()
	{
		currentData = null;
	}

	public static AppNotification getInstance()
	{
		if (instance == null) {
			instance = new AppNotification();
		}

		return instance;
	}

	@SuppressWarnings("unchecked")
	public <T extends BaseWidgetGroup & AppNotificationPopup> T getPopup()
	{
		return (T)popup;
	}

	/**
	 * Taken once from the skin, with its null fields filled by validate. If the skin has none, the
	 * built-in defaults are used.
	 */
	public AppNotificationPopup.AppNotificationPopupStyle getPopupStyle()
	{
		if (popupStyle == null) {
			popupStyle = AppSkin.getInstance().get(AppNotificationPopup.AppNotificationPopupStyle.class);

			if (popupStyle == null) {
				popupStyle = new AppNotificationPopup.AppNotificationPopupStyle();
			} else {
				popupStyle.validate();
			}
		}

		return popupStyle;
	}

	@Override
	public void onLanguageChanged(Language language)
	{
		if (popup != null) {
			((BaseGroup)popup).onLanguageChanged(language);
		}
	}

	/**
	 * Also adds the popup to the dialog stage and registers it for language changes.
	 */
	public <T extends BaseWidgetGroup & AppNotificationPopup> void setPopup(T popup)
	{
		this.popup = popup;
		DialogManager.getInstance().getStage().addActor(popup);
		Localization.getInstance().registerLocalizable(popup);
	}

	public void setPopupStyle(AppNotificationPopup.AppNotificationPopupStyle popupStyle)
	{
		this.popupStyle = popupStyle;
		popupStyle.validate();
	}

	public void show(NotificationType type, String text, Runnable clickAction, float duration)
	{
		if (text != null && !text.isEmpty()) {
			NotificationData data = new NotificationData();
			data.text = text;
			data.duration = duration;
			data.clickAction = clickAction;

			switch (type) {
			case Credits:
				data.style = getPopupStyle().credits;
				break;

			case Warning:
				data.style = getPopupStyle().warning;
				break;

			default:
				data.style = getPopupStyle().info;
				break;
			}

			// Drops a repeat of the notification on screen. It also drops one equal to the last
			// queued entry within 1000 ms of the last enqueue: the same warning sent 500 ms apart
			// is queued once, and sent 1500 ms apart it is queued twice.
			if (data.equals(currentData)) {
				return;
			}

			if (notificationData.size > 0 && data.equals(notificationData.peek()) && System.currentTimeMillis() - lastNewNotificationTime <= 1000) {
				return;
			}

			notificationData.add(data);

			lastNewNotificationTime = System.currentTimeMillis();
		}
	}

	public void update()
	{
		if (popup != null && currentData == null && notificationData.size > 0) {
			currentData = notificationData.removeIndex(0);

			// currentData stays set, and update shows nothing more, until the popup runs this
			// callback.
			popup.show(currentData, () -> {
				clearData();
			});
		}
	}
}
