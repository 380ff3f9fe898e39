/*
 * Checks that saved progress survives a restart of the program. The test plays until the first
 * word is fully fixed, forces a store and records state() as one line. It then copies the
 * preference files of the running application into a temporary folder and starts main in a
 * separate JVM on that copy. That second process starts the game, waits for the main menu, prints
 * the same line after "STATE " and exits. The test then compares the printed line with the
 * recorded one.
 */
package com.elvenex.picwords.progress;

import static com.elvenex.picwords.GameHarness.field;
import static com.elvenex.picwords.GameHarness.run;
import static com.elvenex.picwords.GameHarness.waitUntil;
import static com.elvenex.picwords.screens.game.PlayTestSupport.leaveToMenu;
import static com.elvenex.picwords.screens.game.PlayTestSupport.play;
import static com.elvenex.picwords.screens.game.PlayTestSupport.playUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.elvenex.picwords.GameHarness;
import com.elvenex.picwords.PicWordsGame;
import com.elvenex.picwords.screens.game.GameManager;
import com.elvenex.picwords.screens.menu.MainMenuScreen;
import com.elvenex.picwords.settings.Settings;
import com.jalbevio.commons.screens.ScreenManager;

import org.junit.After;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.TimeUnit;

public class ProgressRestartTest
{
    @After
    public void backToTheMenu()
    {
        leaveToMenu();
    }

    /**
     * The saved progress and what the game shows of it, as one line.
     */
    private static String state()
    {
        LevelProgress progress = PlayerProgress.getInstance().getLevelProgress();
        StringBuilder state = new StringBuilder("level " + progress.level() + ", credits " + PlayerProgress.getInstance().getAvailableCredits());
        // Only the first three words are read, so both the saved progress and GameManager's words
        // must hold at least three.
        for (int i = 0; i < 3; i++) {
            state.append(", ").append(progress.getWord(i)).append(" fixed ").append(progress.getFixedLetters(i))
                    .append(GameManager.getInstance().getWords()[i].isCompleted() ? " solved" : "");
        }
        return state.append(", tracker level ").append(Settings.getInstance().getLevelTracker().level).toString();
    }

    @Test
    public void aRestartedGameGoesOnWithTheSavedLevel() throws Exception
    {
        play(2, 200);
        // The first word solved and saved as fixed letters.
        playUntil(() -> PlayerProgress.getInstance().getLevelProgress().getFixedLetters(0).size
                == PlayerProgress.getInstance().getLevelProgress().getWord(0).length());
        String saved = run(() -> {
            // The store is forced on the game thread before state is read, so the files copied
            // next hold exactly what the recorded line shows.
            PlayerProgress.getInstance().storeNow();
            return state();
        });

        // A second run of the program on a copy of the preferences the first one wrote.
        Object config = run(() -> field(Gdx.app, "config"));
        Path prefs = new File((String) field(config, "preferencesDirectory")).toPath();
        Path copy = Files.createTempDirectory("picwords-restart");
        try (java.util.stream.Stream<Path> files = Files.list(prefs)) {
            // The stream's iterator serves as an Iterable, so Files.copy runs in a plain loop and
            // its IOException passes out of the test method.
            for (Path file : (Iterable<Path>) files::iterator) {
                Files.copy(file, copy.resolve(file.getFileName()), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        File output = copy.resolve("output.txt").toFile();
        // The child uses the same java binary and classpath and gets the copy folder, with a
        // trailing separator, as args[0]; its output and errors both go to output.txt.
        Process second = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
                ProgressRestartTest.class.getName(), copy + File.separator).redirectErrorStream(true).redirectOutput(output).start();
        // The wait is capped at 120 seconds; a child still running is killed before the assertion,
        // so it does not outlive the test.
        boolean ended = second.waitFor(120, TimeUnit.SECONDS);
        if (!ended) {
            second.destroyForcibly();
        }
        assertTrue("the second run did not end", ended);
        // Only the first STATE line counts; with none, "none" is compared and the assertion shows
        // both values.
        String shown = Files.readAllLines(output.toPath()).stream().filter(line -> line.startsWith("STATE ")).findFirst().orElse("STATE none");
        assertEquals(saved, shown.substring("STATE ".length()));
    }

    /**
     * The second run: starts the game on the given preferences folder, prints the state the main
     * menu starts with and ends.
     */
    public static void main(String[] args)
    {
        // The watcher thread is started first because the Lwjgl3Application constructor runs the
        // game loop and returns only when the app ends; System.exit ends the process from this
        // thread.
        new Thread(() -> {
            waitUntil(() -> ScreenManager.getInstance().getActiveScreen() instanceof MainMenuScreen, 60);
            // Gives the menu one more second after it becomes active before the state is read.
            GameHarness.sleep(1000);
            System.out.println("STATE " + run(ProgressRestartTest::state));
            System.exit(0);
        }).start();
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setWindowedMode(540, 960);
        // Points the game's preferences at the copied folder as an absolute path, so the child
        // reads the files the first run saved.
        config.setPreferencesConfig(args[0], com.badlogic.gdx.Files.FileType.Absolute);
        new Lwjgl3Application(new PicWordsGame(), config);
    }
}
