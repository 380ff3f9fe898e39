package com.elvenex.picwords.eventsold;

import java.util.Calendar;

public class SpecificEventTime extends EventTime {
    private SpecificEventTime() {
    }

    private SpecificEventTime(long expireTime) {
        this.expireTime = expireTime;
    }

    /**
     * Starting from epoch millisecond 0 means year, week and milliseconds come from that instant
     * in the default time zone, not from now.
     */
    public static SpecificEventTime onWeekDay(int dayOfWeek, int hour, int minute, int second) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(0);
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
