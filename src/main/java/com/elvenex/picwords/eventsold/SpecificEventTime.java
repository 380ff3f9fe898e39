package com.elvenex.picwords.eventsold;

import java.util.Calendar;

public class SpecificEventTime extends EventTime {
    private SpecificEventTime() {
    }

    private SpecificEventTime(long expireTime) {
        this.expireTime = expireTime;
    }

    /**
     * Year and week come from now in the default time zone, so a weekday and time already past in
     * this week have expired.
     */
    public static SpecificEventTime onWeekDay(int dayOfWeek, int hour, int minute, int second) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.MILLISECOND, 0);
        cal.set(Calendar.DAY_OF_WEEK, dayOfWeek);
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, minute);
        cal.set(Calendar.SECOND, second);
        return new SpecificEventTime(cal.getTimeInMillis());
    }

    @Override
    public boolean hasExpired(long eventsServerUtcTimeOffset) {
        // Only the absolute expireTime counts here; the offset is not used.
        return (System.currentTimeMillis() >= (expireTime));
    }
}
