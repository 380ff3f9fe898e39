package com.elvenex.picwords.eventsold;

/**
 * Here expireTime is the moment the span built by the factories ends, counted from creation.
 */
public class FutureEventTime extends EventTime {
    private FutureEventTime() {
    }

    private FutureEventTime(long offset) {
        expireTime = System.currentTimeMillis() + offset;
    }

    public static FutureEventTime inDays(long days) {
        // The multiplication is done in long, so large spans do not overflow int; inDays(2) spans
        // 172,800,000.
        return new FutureEventTime(days * 24 * 60 * 60 * 1000);
    }

    public static FutureEventTime inHours(long hours) {
        return new FutureEventTime(hours * 60 * 60 * 1000);
    }

    public static FutureEventTime inMilliSeconds(long milli) {
        return new FutureEventTime(milli);
    }

    public static FutureEventTime inMinutes(long minutes) {
        return new FutureEventTime(minutes * 60 * 1000);
    }

    public static FutureEventTime inSeconds(long seconds) {
        return new FutureEventTime(seconds * 1000);
    }

    /**
     * Leaves expireTime at 0.
     */
    public static FutureEventTime now() {
        return new FutureEventTime();
    }

    @Override
    public boolean hasExpired(long eventsServerUtcTimeOffset) {
        // Expired once the local clock reaches expireTime plus the offset.
        return (System.currentTimeMillis() >= (expireTime + eventsServerUtcTimeOffset));
    }
}
