/*
 * Checks that playing one level records a start event naming the level and exactly one new end
 * event. events() filters the tracker's recorded strings by an event name followed by a space. The
 * end count is taken before playing, so events from earlier tests do not affect the assertion.
 */
package com.jalbevio.commons.events;

import static com.elvenex.picwords.GameHarness.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elvenex.picwords.screens.game.GameManager;
import com.elvenex.picwords.screens.game.PlayTestSupport;
import com.elvenex.picwords.screens.menu.MainMenuScreen;
import com.elvenex.picwords.screens.win.WinScreen;
import com.jalbevio.commons.screens.ScreenManager;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robovm.pods.analytics.EventTracker;

public class EventTrackingTest
{
    private static List<String> events(String name)
    {
        return EventTracker.getTrackedEvents().stream().filter(e -> e.startsWith(name + " ")).collect(Collectors.toList());
    }

    @Test
    public void aLevelPlayedLogsItsStartAndEnd()
    {
        int ends = events("Level End").size();
        PlayTestSupport.play(0, 0);
        int level = run(GameManager.getInstance()::getCurrentLevel);
        // The trailing comma stops a shorter number from matching a longer one, e.g.
        // "levelName=1," does not match "levelName=12,".
        assertTrue(events("Level Start").stream().anyMatch(e -> e.contains("levelName=" + level + ",")));

        PlayTestSupport.playUntilScreen(WinScreen.class);
        List<String> ended = events("Level End");
        assertEquals(ends + 1, ended.size());
        // Uses the event string itself as the failure message; it must carry at least one
        // key=value pair.
        assertTrue(ended.get(ended.size() - 1), ended.get(ended.size() - 1).contains("="));
        // Returns to the main menu so later tests do not start on the win screen.
        run(() -> ScreenManager.getInstance().changeScreen(MainMenuScreen.class));
    }
}
