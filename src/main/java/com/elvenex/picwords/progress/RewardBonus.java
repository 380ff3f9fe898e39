/*
 * Tracks a timed credit bonus from its last collection time. Collecting adds credits through
 * PlayerProgress and reschedules the bonus notification, and the remaining wait counts down from
 * six hours.
 */
package com.elvenex.picwords.progress;

import com.elvenex.picwords.events.Events;
import com.elvenex.picwords.notifications.PushNotification;
import com.elvenex.picwords.notifications.PushNotifications;

public class RewardBonus {

    /**
     * Six hours in milliseconds (21,600,000), divided by 1000 wherever a notification delay in
     * seconds is needed.
     */
    public static final long COLLECT_BONUS_TIME = 1000 * 60 * 60 * 6;

    private static final int[] BONUS_VALUES = {6, 10, 3, 2, 10, 20, 5, 15, 5, 50, 1, 10, 5, 22, 5, 35};

    private long lastCollect;

    public void collectBonus(int credits) {
        lastCollect = System.currentTimeMillis();

        PlayerProgress.getInstance().addCredits(credits);

        PushNotification notification = PushNotification.BONUS;
        PushNotifications.cancelNotification(notification);
        PushNotifications.scheduleNotification(notification, COLLECT_BONUS_TIME / 1000);

        Events.bonusCollected(credits);
    }

    public int[] getBonusValues() {
        return BONUS_VALUES;
    }

    /**
     * @return The remaining time to bonus in milliseconds.
     */
    public long getRemainingBonusTime() {
        // A clock behind lastCollect gives the full six hours, and the outer max keeps the result
        // from going negative. Collected two hours ago, four hours remain; a lastCollect of zero
        // is always ready.
        long remaining = COLLECT_BONUS_TIME - Math.max(0, (System.currentTimeMillis() - lastCollect));
        return Math.max(0, remaining);
    }

    public boolean isBonusReady() {
        return getRemainingBonusTime() == 0;
    }

    public void scheduleBonusNotification() {
        float time = getRemainingBonusTime() / 1000f;
        // Schedules only while the bonus is still pending; a ready bonus gets no notification.
        if (time > 0) {
            PushNotifications.scheduleNotification(PushNotification.BONUS, time);
        }
    }
}
