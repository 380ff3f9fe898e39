/*
 * Holds the Parse REST endpoint and header constants. It also converts between epoch milliseconds
 * and ISO-8601 UTC strings with millisecond precision, using a single shared formatter.
 */
package com.elvenex.picwords.server;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class Parse {

    public static final String BASE_URL = "https://api.parse.com/1/";

    public static final String APP_ID_HEADER = "X-Parse-Application-Id";
    public static final String REST_API_KEY_HEADER = "X-Parse-REST-API-Key";
    public static final String SESSION_TOKEN_HEADER = "X-Parse-Session-Token";

    public static final String APP_ID = "YOUR_PARSE_APP_ID";
    public static final String REST_API_KEY = "YOUR_PARSE_REST_API_KEY";


    /**
     * SimpleDateFormat is not thread-safe, and all three methods share this one static instance,
     * so concurrent callers need outside synchronization.
     */
    private static SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");

    static  {
        // The trailing 'Z' is only a literal in the pattern, so the zone must be UTC for formatted
        // and parsed times to mean UTC.
        isoDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    public static String formatISOTime(long epochMillis) {
        return formatISOTime(new Date(epochMillis));
    }

    public static String formatISOTime(Date date) {
        return isoDateFormat.format(date);
    }

    /**
     * Returns 0 on input that does not match the pattern exactly, such as a string without the
     * .SSS part.
     */
    public static long parseISOTime(String iso) {
        long parsed = 0;

        try {
            Date date = isoDateFormat.parse(iso);
            parsed = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return parsed;
    }
}
