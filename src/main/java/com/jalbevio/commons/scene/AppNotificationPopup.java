/*
 * Defines the contract for a notification popup and the styles it draws with. NotificationStyle
 * holds an icon drawable name and three colours. AppNotificationPopupStyle holds one style per
 * notification type, starting from shared defaults, and validate fills any null field from the
 * default for that type. AppNotification picks a style by type and passes it to show inside
 * NotificationData.
 */
package com.jalbevio.commons.scene;

import com.badlogic.gdx.graphics.Color;

import org.robovm.pods.Util;

public interface AppNotificationPopup
{

	class NotificationStyle
	{
		public String iconDrawable;
		/**
		 * Uses the same Color.WHITE that the built-in styles pass in.
		 */
		public Color iconColor = Color.WHITE;
		public Color frontColor;
		public Color backColor;
		
		public NotificationStyle()
		{
		}

		public NotificationStyle(String iconDrawable, Color iconColor, Color frontColor, Color backColor)
		{
			this.iconDrawable = iconDrawable;
			this.iconColor = iconColor;
			this.frontColor = frontColor;
			this.backColor = backColor;
		}

		@Override
		public boolean equals(Object o)
		{
			if (o instanceof NotificationStyle) {
				NotificationStyle other = (NotificationStyle)o;
				// Field-by-field equality, so two separately built styles with equal fields match
				// when notifications are compared.
				return equals(iconDrawable, other.iconDrawable) && equals(iconColor, other.iconColor)
					&& equals(frontColor, other.frontColor) && equals(backColor, other.backColor);
			}

			return false;
		}

		private static boolean equals(Object first, Object second)
		{
			return Util.equals(first, second);
		}
	}

	class AppNotificationPopupStyle
	{
		private static final Color ORANGE_FRONT = new Color(0.9764706f, 0.74509805f, 0.043137256f, 1f);
		private static final Color ORANGE_BACK = new Color(0.57254905f, 0.43529412f, 0.023529412f, 1f);
		private static final Color GREEN_FRONT = new Color(0.54509807f, 0.8745098f, 0, 1f);
		private static final Color GREEN_BACK = new Color(0.29803923f, 0.47843137f, 0, 1f);
		private static final Color WHITE_FRONT = new Color(0.93333334f, 0.93333334f, 0.93333334f, 1f);
		private static final Color WHITE_BACK = new Color(0.5294118f, 0.5294118f, 0.5294118f, 1f);

		/**
		 * Defaults per type. All their fields are non-null, so fixStyle leaves them unchanged.
		 */
		private static final NotificationStyle DEFAULT_CREDITS = new NotificationStyle("notification-credits-icon", Color.WHITE, GREEN_FRONT, GREEN_BACK);
		private static final NotificationStyle DEFAULT_WARNING = new NotificationStyle("notification-warning-icon", Color.WHITE, ORANGE_FRONT, ORANGE_BACK);
		private static final NotificationStyle DEFAULT_INFO = new NotificationStyle("notification-info-icon", Color.WHITE, WHITE_FRONT, WHITE_BACK);

		public NotificationStyle credits = DEFAULT_CREDITS;
		public NotificationStyle warning = DEFAULT_WARNING;
		public NotificationStyle info = DEFAULT_INFO;

		/**
		 * Copies each null field from defaultStyle and keeps the fields that are set. For example,
		 * a skin style with only frontColor keeps it and gets the default icon, icon colour and
		 * back colour.
		 */
		private void fixStyle(NotificationStyle style, NotificationStyle defaultStyle)
		{
			if (style.iconDrawable == null) {
				style.iconDrawable = defaultStyle.iconDrawable;
			}

			if (style.iconColor == null) {
				style.iconColor = defaultStyle.iconColor;
			}

			if (style.frontColor == null) {
				style.frontColor = defaultStyle.frontColor;
			}

			if (style.backColor == null) {
				style.backColor = defaultStyle.backColor;
			}
		}

		/**
		 * Runs after loading from the skin and in setPopupStyle; afterwards every field of the
		 * three styles is non-null.
		 */
		protected void validate()
		{
			fixStyle(credits, DEFAULT_CREDITS);
			fixStyle(warning, DEFAULT_WARNING);
			fixStyle(info, DEFAULT_INFO);
		}
	}

	/**
	 * Implementations must run completed when done, because AppNotification shows nothing else
	 * until then.
	 */
	void show(AppNotification.NotificationData data, Runnable completed);
}
