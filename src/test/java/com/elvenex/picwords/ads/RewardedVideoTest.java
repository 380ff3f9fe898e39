/*
 * Tests the video button on the shop's earn page, which is button 1. It covers paying
 * Earnable.Video's reward, counting the day's watches, the RemoteConfig daily cap and the retry of
 * an ad that is not ready. The Before hook opens the earn page into shop. Each test sets the watch
 * count and last watch day through setWatches before tapping.
 */
package com.elvenex.picwords.ads;

import static com.elvenex.picwords.GameHarness.field;
import static com.elvenex.picwords.GameHarness.run;
import static com.elvenex.picwords.GameHarness.sleep;
import static com.elvenex.picwords.GameHarness.tap;
import static com.elvenex.picwords.GameHarness.waitUntil;
import static com.elvenex.picwords.ads.AdTestSupport.credits;
import static com.elvenex.picwords.ads.AdTestSupport.events;
import static com.elvenex.picwords.screens.game.PlayTestSupport.tapWhenReady;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.elvenex.picwords.RemoteConfig;
import com.elvenex.picwords.billing.Earnable;
import com.elvenex.picwords.localization.L;
import com.elvenex.picwords.progress.PlayerProgress;
import com.elvenex.picwords.scene.dialogs.ShopDialog;

import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robovm.pods.ads.Ad;

public class RewardedVideoTest
{
    private ShopDialog shop;

    /**
     * Returns midnight of the current day in the default time zone, in milliseconds.
     */
    private static long today()
    {
        Calendar calendar = new GregorianCalendar();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Both values are written inside one run call on the render thread.
     */
    private static void setWatches(int watches, long day)
    {
        run(() -> {
            PlayerProgress.getInstance().setTodaysVideoWatches(watches);
            PlayerProgress.getInstance().setLastVideoWatchDay(day);
        });
    }

    @Before
    public void openEarnPage()
    {
        AdTestSupport.menuWithAdsOn();
        shop = AdTestSupport.openEarnPage();
    }

    @After
    public void backToMenu()
    {
        AdTestSupport.menuWithAdsOn();
    }

    @Test
    public void videoRowPaysTheVideoRewardAndCountsTheWatch()
    {
        setWatches(0, 0);
        int credits = credits();
        long watched = events("Watched Video");

        tap(AdTestSupport.earnButton(shop, 1));

        waitUntil(() -> PlayerProgress.getInstance().getAvailableCredits() == credits + Earnable.Video.getReward(), 5);
        assertEquals(1, (int) run(PlayerProgress.getInstance()::getTodaysVideoWatches));
        assertEquals(watched + 1, events("Watched Video"));
    }

    @Test
    public void theWatchThatReachesTheDailyCapLocksTheRowUntilTomorrow()
    {
        int max = RemoteConfig.getInstance().getMaxVideoWatchesPerDay();
        // Starting one below the cap makes the next watch the one that reaches it.
        setWatches(max - 1, 0);
        int credits = credits();
        tap(AdTestSupport.earnButton(shop, 1));
        waitUntil(() -> PlayerProgress.getInstance().getAvailableCredits() == credits + Earnable.Video.getReward(), 5);
        // Once the capping watch is paid, the test expects the day's counter to read 0.
        assertEquals(0, (int) run(PlayerProgress.getInstance()::getTodaysVideoWatches));

        // The row can be tapped again only after the shop's private loading actor is hidden.
        Actor loading = field(shop, "loading");
        waitUntil(() -> !loading.isVisible(), 10);
        tapWhenReady(AdTestSupport.earnButton(shop, 1));
        // The second tap must only notify the cap, with max filled into the localized text, and it
        // must pay nothing.
        waitUntil(() -> AdTestSupport.notified(L.loc("notification.shop.incentive.video.max", max)), 15);
        assertEquals(credits + Earnable.Video.getReward(), credits());

        // Today's midnight minus 86,400,000 ms is midnight yesterday, so the last watch is a day
        // old and the wait must be over.
        setWatches(0, today() - 24 * 60 * 60 * 1000L);
        assertTrue(run(AdManager.getInstance()::isVideoWaitingOver));
    }

    /**
     * An ad that is not loaded yet is asked for once more after 4 seconds, and only that second
     * answer plays the video: one tap on the row, one watch.
     */
    @Test
    public void aVideoNotReadyYetIsRetriedOnceAfterFourSeconds() throws Exception
    {
        setWatches(0, 0);
        // Reflection calls Ad's private setReady(false) on the manager's incentivizedAd, so the
        // first request finds the ad not loaded.
        Method setReady = Ad.class.getDeclaredMethod("setReady", boolean.class);
        setReady.setAccessible(true);
        setReady.invoke(field(AdManager.getInstance(), "incentivizedAd"), false);
        long watched = events("Watched Video");

        // The tap goes to the row rather than its button.
        tap(AdTestSupport.earnRow(shop, 1));
        sleep(2000);
        assertEquals(watched, events("Watched Video"));
        // Exactly one watch has to follow within the bound, and 3 more seconds of sleep show that
        // no second watch comes.
        waitUntil(() -> events("Watched Video") == watched + 1, 5);
        sleep(3000);
        assertEquals(watched + 1, events("Watched Video"));
        assertEquals(1, (int) run(PlayerProgress.getInstance()::getTodaysVideoWatches));
    }
}
