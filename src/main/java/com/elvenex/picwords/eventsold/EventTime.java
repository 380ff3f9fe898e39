/*
 * Base for event deadlines: subclasses set expireTime in epoch milliseconds and each decides
 * expiry in hasExpired.
 */
package com.elvenex.picwords.eventsold;

public abstract class EventTime {
    protected long expireTime;

    public long getExpireTime() {
        return expireTime;
    }

    public abstract boolean hasExpired(long eventsServerUtcTimeOffset);

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }
}
