package com.elvenex.picwords;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.elvenex.picwords.screens.menu.MainMenuScreen;
import com.jalbevio.commons.scene.dialogs.DialogManager;
import com.jalbevio.commons.screens.ScreenManager;
import com.jalbevio.commons.screens.Transitioner;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Runs the real game once per test JVM in a desktop window (under Xvfb where there is no display),
 * with its preferences in a fresh folder, and lets tests act on the render thread.
 */
public final class GameHarness
{
    private static PicWordsGame game;

    private GameHarness()
    {
    }

    /**
     * Starts the game on first use and waits until it shows the main menu.
     */
    public static synchronized PicWordsGame start()
    {
        if (game == null) {
            File prefs;
            try {
                prefs = java.nio.file.Files.createTempDirectory("picwords-prefs").toFile();
            }
            catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            game = new PicWordsGame();
            Thread thread = new Thread(() -> {
                Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
                config.setWindowedMode(540, 960);
                config.setPreferencesConfig(prefs.getAbsolutePath() + File.separator, Files.FileType.Absolute);
                new Lwjgl3Application(game, config);
            }, "game");
            thread.setDaemon(true);
            thread.start();
            waitUntil(() -> Gdx.app != null && ScreenManager.getInstance().getActiveScreen() instanceof MainMenuScreen, 60);
        }
        return game;
    }

    /**
     * Hides any dialog, changes to the main menu and waits until it takes input.
     */
    public static MainMenuScreen showMainMenu()
    {
        start();
        MainMenuScreen menu = run(() -> {
            while (DialogManager.getInstance().isDialogShown()) {
                DialogManager.getInstance().hideDialog();
            }
            // A change to the screen already shown would slide it away: the game never does that.
            if (ScreenManager.getInstance().getActiveScreen() instanceof MainMenuScreen) {
                MainMenuScreen shown = ScreenManager.getInstance().getActiveScreen();
                shown.stage.getRoot().setPosition(0, 0);
                return shown;
            }
            return ScreenManager.getInstance().changeScreen(MainMenuScreen.class);
        });
        waitUntil(() -> {
            Transitioner transitioner = field(ScreenManager.getInstance(), "transitioner");
            return ScreenManager.getInstance().getActiveScreen() == menu && !transitioner.isTransitioning()
                    && Gdx.input.getInputProcessor() != null;
        }, 10);
        return menu;
    }

    /**
     * Runs the task on the render thread and returns its result.
     */
    public static <T> T run(Callable<T> task)
    {
        CompletableFuture<T> result = new CompletableFuture<>();
        Gdx.app.postRunnable(() -> {
            try {
                result.complete(task.call());
            }
            catch (Throwable t) {
                result.completeExceptionally(t);
            }
        });
        try {
            return result.get(30, TimeUnit.SECONDS);
        }
        catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    public static void run(Runnable task)
    {
        run(() -> {
            task.run();
            return null;
        });
    }

    /**
     * Checks the condition on the render thread, frame by frame, until it holds.
     */
    public static void waitUntil(BooleanSupplier condition, int seconds)
    {
        // Twice the time given, for slow machines.
        long end = System.currentTimeMillis() + seconds * 2000L;
        while (System.currentTimeMillis() < end) {
            if (Gdx.app != null && run(condition::getAsBoolean)) {
                return;
            }
            sleep(50);
        }
        throw new AssertionError("condition not met in " + seconds + " s");
    }

    public static void sleep(long millis)
    {
        try {
            Thread.sleep(millis);
        }
        catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Taps the middle of the actor through the input chain the game gives the active screen.
     */
    public static void tap(Actor actor)
    {
        run(() -> tapNow(actor));
    }

    /**
     * Like tap, on the render thread itself.
     */
    public static void tapNow(Actor actor)
    {
        Vector2 point = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        actor.getStage().stageToScreenCoordinates(point);
        // Like the input loop, each event goes to the processor set at that moment, if any.
        if (Gdx.input.getInputProcessor() != null) {
            Gdx.input.getInputProcessor().touchDown((int) point.x, (int) point.y, 0, 0);
        }
        if (Gdx.input.getInputProcessor() != null) {
            Gdx.input.getInputProcessor().touchUp((int) point.x, (int) point.y, 0, 0);
        }
    }

    /**
     * Reads a field of the object or of one of its superclasses.
     */
    @SuppressWarnings("unchecked")
    public static <T> T field(Object object, String name)
    {
        for (Class<?> type = object.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return (T) field.get(object);
            }
            catch (NoSuchFieldException e) {
                // look in the superclass
            }
            catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no field " + name);
    }

    /**
     * The first actor of the given type in the group, depth first.
     */
    public static <T extends Actor> T find(Group group, Class<T> type)
    {
        for (Actor child : group.getChildren()) {
            if (type.isInstance(child)) {
                return type.cast(child);
            }
            if (child instanceof Group) {
                T found = find((Group) child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
