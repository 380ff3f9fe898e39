/*
 * Checks the 16-hour wait between incentive shares for each network. sharedHoursAgo sets the
 * Facebook time in the share-times object to a moment the given number of hours in the past.
 * canShare and getRemainingWaitTime are then checked before and after the 16-hour mark, and for
 * networks with no recorded share.
 */
package com.elvenex.picwords.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robovm.pods.mobile.SocialNetwork;

public class IncentiveShareTimesTest
{
    private static IncentiveShareTimes sharedHoursAgo(double hours) throws ReflectiveOperationException
    {
        IncentiveShareTimes times = new IncentiveShareTimes();
        Field facebook = IncentiveShareTimes.class.getDeclaredField("facebook");
        facebook.setAccessible(true);
        // Sets the last-share time back from now by the given hours in milliseconds; for 10 hours,
        // that is 36,000,000 ms.
        facebook.setLong(times, System.currentTimeMillis() - (long) (hours * TimeUnit.HOURS.toMillis(1)));
        return times;
    }

    @Test
    public void aNetworkCanShareAgainSixteenHoursAfterItsLastShare() throws ReflectiveOperationException
    {
        // A new instance has no share recorded, so Facebook may share at once.
        assertTrue(new IncentiveShareTimes().canShare(SocialNetwork.Facebook));

        IncentiveShareTimes tenHours = sharedHoursAgo(10);
        assertFalse(tenHours.canShare(SocialNetwork.Facebook));
        long left = tenHours.getRemainingWaitTime(SocialNetwork.Facebook);
        // 16 hours minus the 10 already passed leaves 6. The lower bound allows 5 seconds for time
        // that passes between setting the share time and reading the wait.
        assertTrue(left > TimeUnit.HOURS.toMillis(6) - 5000 && left <= TimeUnit.HOURS.toMillis(6));
        // Each network waits on its own; untracked ones never wait.
        assertTrue(tenHours.canShare(SocialNetwork.Twitter));
        assertTrue(tenHours.canShare(SocialNetwork.Other));
        assertEquals(0, tenHours.getRemainingWaitTime(SocialNetwork.Other));

        // 16.001 hours is about 3.6 seconds past the 16-hour mark, so the wait is over and nothing
        // remains.
        IncentiveShareTimes sixteenHours = sharedHoursAgo(16.001);
        assertTrue(sixteenHours.canShare(SocialNetwork.Facebook));
        assertEquals(0, sixteenHours.getRemainingWaitTime(SocialNetwork.Facebook));
    }
}
