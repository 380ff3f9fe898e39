/*
 * Shows that the app-open ad comes only after a pause longer than the remote resume-ad pause time,
 * counting 'Showed Interstitial' events. pauseAndResumeAfter fakes the elapsed time by moving
 * AdManager's recorded pause moment back, so no real waiting is needed.
 */
package com.elvenex.picwords.ads;

import static com.elvenex.picwords.GameHarness.field;
import static com.elvenex.picwords.GameHarness.run;
import static com.elvenex.picwords.ads.AdTestSupport.events;
import static org.junit.Assert.assertEquals;

import com.elvenex.picwords.GameHarness;
import com.elvenex.picwords.PicWordsGame;
import com.elvenex.picwords.RemoteConfig;

import java.lang.reflect.Field;

import org.junit.Test;

public class AppOpenAdTest
{
    /**
     * Pauses the game and resumes it as if the given seconds had passed in between.
     */
    private static void pauseAndResumeAfter(PicWordsGame game, float seconds)
    {
        run(() -> {
            game.pause();
            // setLong needs the Field itself; pausedAt minus seconds times 1000 makes resume see
            // that much time passed, e.g. 3.5 s moves it back 3500 ms.
            Field pauseTime = AdManager.class.getDeclaredField("pauseTime");
            pauseTime.setAccessible(true);
            long pausedAt = (long) field(AdManager.getInstance(), "pauseTime");
            pauseTime.setLong(AdManager.getInstance(), pausedAt - (long) (seconds * 1000));
            game.resume();
            return null;
        });
    }

    @Test
    public void resumingAfterThePauseTimeShowsTheAppOpenAd()
    {
        AdTestSupport.menuWithAdsOn();
        PicWordsGame game = GameHarness.start();
        float pauseTime = RemoteConfig.getInstance().getResumeAdPauseTime();
        // A first resume clears what an earlier ad left behind.
        pauseAndResumeAfter(game, 0);
        long shown = events("Showed Interstitial");

        // Two seconds short must not show an ad; one second over must show exactly one.
        pauseAndResumeAfter(game, pauseTime - 2);
        assertEquals(shown, events("Showed Interstitial"));

        pauseAndResumeAfter(game, pauseTime + 1);
        assertEquals(shown + 1, events("Showed Interstitial"));
    }
}
