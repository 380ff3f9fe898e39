package com.jalbevio.commons.events;

import static com.elvenex.picwords.GameHarness.field;
import static com.elvenex.picwords.GameHarness.run;
import static com.elvenex.picwords.GameHarness.tap;
import static com.elvenex.picwords.GameHarness.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.elvenex.picwords.GameHarness;
import com.elvenex.picwords.screens.game.GameManager;
import com.elvenex.picwords.screens.game.GameScreen;
import com.elvenex.picwords.screens.game.Letter;
import com.elvenex.picwords.screens.game.Word;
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

    private static Actor letterFor(GameManager manager, char c)
    {
        for (Letter letter : manager.getLetterBox().getLetters()) {
            if (letter != null && letter.getChar() == c) {
                return letter;
            }
        }
        return null;
    }

    @Test
    public void aLevelPlayedLogsItsStartAndEnd()
    {
        int ends = events("Level End").size();
        MainMenuScreen menu = GameHarness.showMainMenu();
        tap(field(menu, "playButton"));
        waitUntil(() -> ScreenManager.getInstance().getActiveScreen() instanceof GameScreen, 10);
        GameManager manager = GameManager.getInstance();
        // Other tests may have left letters placed: start the level afresh, as Restart does.
        run(manager::restartLevel);
        int level = run(manager::getCurrentLevel);
        assertTrue(events("Level Start").stream().anyMatch(e -> e.contains("levelName=" + level + ",")));

        for (Word word : run(manager::getWords)) {
            for (char c : run(word::getWordWithoutSpaces).toCharArray()) {
                waitUntil(() -> {
                    Actor letter = letterFor(manager, c);
                    if (Gdx.input.getInputProcessor() == null || letter == null) {
                        return false;
                    }
                    GameHarness.tapNow(letter);
                    return true;
                }, 10);
            }
            waitUntil(word::isCompleted, 10);
        }
        waitUntil(() -> ScreenManager.getInstance().getActiveScreen() instanceof WinScreen, 15);
        List<String> ended = events("Level End");
        assertEquals(ends + 1, ended.size());
        assertTrue(ended.get(ended.size() - 1), ended.get(ended.size() - 1).contains("="));
        run(() -> ScreenManager.getInstance().changeScreen(MainMenuScreen.class));
    }
}
