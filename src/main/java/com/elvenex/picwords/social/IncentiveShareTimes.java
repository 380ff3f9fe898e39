/*
 * Tracks the last incentivized share time for each social network and enforces a 16-hour cooldown.
 * Times are epoch milliseconds in four fields; a field is 0 until a share happens, so a first
 * share is always allowed. share stamps the network's time and persists it through PlayerProgress,
 * which exposes this object via getShareTimes.
 */
package com.elvenex.picwords.social;

import com.elvenex.picwords.progress.PlayerProgress;

import java.util.concurrent.TimeUnit;

import org.robovm.pods.mobile.SocialNetwork;

public class IncentiveShareTimes {

    private static final long SHARE_WAIT_TIME = TimeUnit.HOURS.toMillis(1) * 16;

    private long sms;
    private long facebook;
    private long twitter;
    private long whatsapp;

    public boolean canShare(SocialNetwork network) {

        // True once 16 hours have passed since the last share. An unstamped network (0) or an
        // unlisted one (-1) passes at once.
        return getLastShareTime(network) + SHARE_WAIT_TIME <= System.currentTimeMillis();
    }

    public long getLastShareTime(SocialNetwork network) {

        switch (network) {

            case Facebook:
                return facebook;
            case Twitter:
                return twitter;
            case WhatsApp:
                return whatsapp;
            case SMS:
                return sms;
            default:
                // Networks without a field return -1, so canShare is always true for them and
                // share records nothing.
                return -1;
        }
    }

    public long getRemainingWaitTime(SocialNetwork network) {

        // Example: a share 10 hours ago leaves 16 - 10 = 6 hours. The value is clamped at 0 once
        // the cooldown has passed.
        return Math.max(0, SHARE_WAIT_TIME - System.currentTimeMillis() + getLastShareTime(network));
    }

    public void share(SocialNetwork network) {

        switch (network) {

            case Facebook:
                this.facebook = System.currentTimeMillis();
                break;
            case Twitter:
                this.twitter = System.currentTimeMillis();
                break;
            case WhatsApp:
                this.whatsapp = System.currentTimeMillis();
                break;
            case SMS:
                this.sms = System.currentTimeMillis();
                break;
            default:
                break;
        }

        // Persists even when the network was unlisted and nothing changed.
        PlayerProgress.getInstance().store();
    }
}
