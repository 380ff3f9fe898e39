/*
 * Queues short notifications and hands them, one at a time, to a single popup widget set through
 * setPopup. show() maps a notification type to an icon and a colour pair, drops duplicates, and
 * appends the rest. update(), which DialogManager.render calls every frame, takes the oldest
 * queued item only when nothing is on screen. The popup's cancel callback clears currentData, and
 * until that happens no further notification is shown.
 */
package com.elvenex.commons.scene.dialogs;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Array;
import com.elvenex.commons.localization.Language;
import com.elvenex.commons.localization.Localizable;
import com.elvenex.commons.localization.Localization;
import com.elvenex.commons.scene.BaseGroup;
import com.elvenex.commons.scene.BaseWidgetGroup;

public class Notification implements Localizable {

    public static class NotificationData {

        /**
         * Null-safe equality: two nulls are equal, and a null never equals a non-null value.
         */
        private static boolean equals(Object o1, Object o2) {
            if (o1 == null) {
                return o2 == null;
            }

            return o1.equals(o2);
        }

        public Color backColor;
        public Runnable clickAction;
        public float duration;
        public Color frontColor;
        public String iconDrawable;
        public Color iconColor = Color.WHITE;
        public String text;

        @Override
        public boolean equals(final Object object) {
            // duration is boxed to a Float before the comparison. clickAction is compared with its
            // own equals, so two separate lambdas with the same body count as different
            // notifications.
            return object instanceof NotificationData
                && equals(iconDrawable, ((NotificationData) object).iconDrawable)
                && equals(iconColor, ((NotificationData) object).iconColor)
                && equals(frontColor, ((NotificationData) object).frontColor)
                && equals(backColor, ((NotificationData) object).backColor)
                && equals(duration, ((NotificationData) object).duration)
                && equals(text, ((NotificationData) object).text)
                && equals(clickAction, ((NotificationData) object).clickAction);
        }
    }

    public static enum NotificationType {
        Credits, Info, Warning
    }

    private static final Color ORANGE_FRONT = new Color(0.9764705882f,
            0.7450980392f, 0.0431372549f, 1f);

    private static final Color ORANGE_BACK = new Color(0.5725490196f,
            0.4352941176f, 0.0235294118f, 1f);

    private static final Color GREEN_FRONT = new Color(0.5450980392f,
            0.8745098039f, 0.0000000000f, 1f);

    private static final Color GREEN_BACK = new Color(0.2980392157f,
            0.4784313725f, 0.0000000000f, 1f);

    private static final Color WHITE_FRONT = new Color(0.9333333333f,
            0.9333333333f, 0.9333333333f, 1f);

    private static final Color WHITE_BACK = new Color(0.5294117647f,
            0.5294117647f, 0.5294117647f, 1f);

    private static final Notification instance = new Notification();

    public static Notification getInstance() {
        return instance;
    }

    /**
     * The notification now on screen, or null when the popup is free for the next one.
     */
    private NotificationData currentData;

    /**
     * Set only when a notification is actually queued, and read by the duplicate window in show().
     */
    private long lastNewNotificationTime;

    private NotificationPopup popup;

    private Array<NotificationData> notificationData = new Array<>();

    private Notification() {
        // Do nothing...
    }

    final void clearData() {
        currentData = null;
    }

    @SuppressWarnings("unchecked")
    public <T extends BaseWidgetGroup & NotificationPopup> T getPopup() {
        return (T) popup;
    }

    @Override
    public void onLanguageChanged(final Language language) {
        if (popup != null) {
            ((BaseGroup) popup).onLanguageChanged(language);
        }
    }

    /**
     * The popup joins DialogManager's stage, so it is drawn after any dialogs already added there,
     * and it is registered for language changes.
     */
    public <T extends BaseWidgetGroup & NotificationPopup> void setPopup(
            final T popup) {
        this.popup = popup;
        DialogManager.getInstance().getStage().addActor(popup);
        Localization.getInstance().registerLocalizable(popup);
    }

    public void show(final NotificationType type, final String text,
                     final Runnable action, final float duration) {
        final NotificationData data = new NotificationData();
        data.text = text;
        data.duration = duration;
        data.clickAction = action;

        switch (type) {
            case Credits: {
                data.iconDrawable = "notification-credits-icon";
                data.frontColor = GREEN_FRONT;
                data.backColor = GREEN_BACK;
                break;
            }
            case Warning: {
                data.iconDrawable = "notification-warning-icon";
                data.frontColor = ORANGE_FRONT;
                data.backColor = ORANGE_BACK;
                break;
            }
            // Any type without its own case falls through to the Info styling.
            default:
            case Info: {
                data.iconDrawable = "notification-info-icon";
                data.frontColor = WHITE_FRONT;
                data.backColor = WHITE_BACK;
                break;
            }
        }

        // The notification is dropped if it equals the one on screen. Otherwise it is queued when
        // the queue is empty, when it differs from notificationData.peek(), or when more than 1000 ms
        // have passed since the last one was queued.
        if ((currentData == null || !data.equals(currentData))
            && (notificationData.size <= 0
            || (!data.equals(notificationData.peek())
            || System.currentTimeMillis()
            - lastNewNotificationTime > 1000L))) {
            notificationData.add(data);
            lastNewNotificationTime = System.currentTimeMillis();
        }
    }

    public void update() {
        // Nothing leaves the queue until a popup exists, so notifications sent earlier wait rather
        // than being lost.
        if (popup != null && currentData == null && notificationData.size > 0) {
            currentData = notificationData.removeIndex(0);
            // The callback frees the slot; a popup that never calls it halts the whole queue.
            popup.show(currentData, () -> clearData());
        }
    }
}
