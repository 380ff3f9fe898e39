package com.jalbevio.commons.util;

import java.util.Locale;

public final class TimeFormatUtils
{
    private TimeFormatUtils()
    {
    }

    /**
     * Formats a duration in milliseconds as two-digit fields separated by colons, the last being
     * seconds. fields is how many are shown: 3 gives hours, minutes and seconds, e.g. 3725000 ms
     * gives "01:02:05". The first field holds the whole remainder, so 2 fields of 3725000 ms give
     * "62:05".
     */
    public static String formatTime(long millis, int fields)
    {
        long seconds = Math.max(0, millis) / 1000;
        long[] units = {24 * 60 * 60, 60 * 60, 60, 1};
        fields = Math.max(1, Math.min(fields, units.length));

        StringBuilder text = new StringBuilder();
        for (int i = units.length - fields; i < units.length; i++) {
            long value;
            if (text.length() == 0) {
                value = seconds / units[i];
            } else {
                value = seconds / units[i] % (units[i - 1] / units[i]);
                text.append(':');
            }
            text.append(String.format(Locale.ENGLISH, "%02d", value));
        }
        return text.toString();
    }
}
