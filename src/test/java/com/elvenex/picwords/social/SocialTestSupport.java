package com.elvenex.picwords.social;

import static com.elvenex.picwords.GameHarness.field;
import static com.elvenex.picwords.GameHarness.run;
import static com.elvenex.picwords.GameHarness.tap;
import static com.elvenex.picwords.GameHarness.waitUntil;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.elvenex.picwords.GameHarness;
import com.elvenex.picwords.localization.L;
import com.elvenex.picwords.progress.PlayerProgress;
import com.elvenex.picwords.scene.dialogs.ShopDialog;
import com.elvenex.picwords.screens.menu.MainMenuScreen;
import com.jalbevio.commons.scene.Label;
import com.jalbevio.commons.scene.dialogs.Dialog;
import com.jalbevio.commons.scene.dialogs.DialogManager;
import com.jalbevio.commons.screens.Navigation;

import java.lang.reflect.Field;

import org.robovm.pods.analytics.EventTracker;

/**
 * Shared steps of the social tests: the main menu with no dialog, the shop's earn page and its
 * rows, the player's coins and level, and the events logged.
 */
public final class SocialTestSupport
{
    private SocialTestSupport()
    {
    }

    /**
     * Starts the game and shows the main menu with no dialog, once its navigation bar is shown.
     */
    public static MainMenuScreen menu()
    {
        MainMenuScreen menu = GameHarness.showMainMenu();
        waitUntil(() -> Navigation.getInstance().getNavigationBar().isVisible(), 10);
        return menu;
    }

    public static <T extends Dialog> T waitShown(T dialog)
    {
        waitUntil(() -> dialog.isShown() && !dialog.hasActions(), 10);
        return dialog;
    }

    /**
     * Opens the shop from the coins of the navigation bar and switches to its earn page.
     */
    public static ShopDialog openEarnPage()
    {
        tap(field(Navigation.getInstance().getNavigationBar(), "shopSection"));
        ShopDialog shop = waitShown(run(() -> DialogManager.getInstance().getDialog(ShopDialog.class)));
        Array<Actor> rows = field(shop, "rows");
        tap(run(rows::peek));
        waitUntil(() -> !(Boolean) field(shop, "buyPageShown"), 5);
        return shop;
    }

    /**
     * The earn row whose instruction is the text of the key, or null.
     */
    public static Actor earnRow(ShopDialog shop, String instructionKey)
    {
        return run(() -> {
            for (Actor row : GameHarness.<Array<Actor>>field(shop, "rows")) {
                Label instruction = row.getClass().getSimpleName().equals("EarnRow") ? field(row, "instruction") : null;
                if (instruction != null && L.loc(instructionKey).equals(instruction.getText().toString())) {
                    return row;
                }
            }
            return null;
        });
    }

    /**
     * Button number index of the earn row with the instruction.
     */
    public static Actor earnButton(ShopDialog shop, String instructionKey, int index)
    {
        Actor row = earnRow(shop, instructionKey);
        if (row == null) {
            throw new AssertionError("no earn row " + instructionKey);
        }
        return run(() -> GameHarness.<Array<Actor>>field(row, "buttons").get(index));
    }

    public static int credits()
    {
        return run(PlayerProgress.getInstance()::getAvailableCredits);
    }

    /**
     * Sets the number of the player's level and returns the one before. The level's words and
     * letters stay as they are (LevelProgress.setLevel would clear them under a loaded game).
     */
    public static int setLevel(int level)
    {
        int before = run(() -> PlayerProgress.getInstance().getLevelProgress().level());
        setField(run(() -> PlayerProgress.getInstance().getLevelProgress()), "level", level);
        return before;
    }

    /**
     * How many events logged so far start with the text, e.g. "Share {shareMethod=Facebook".
     */
    public static long events(String start)
    {
        return EventTracker.getTrackedEvents().stream().filter(e -> e.startsWith(start)).count();
    }

    /**
     * Sets a private field that the game offers no way back for (a reward already paid, a page
     * already liked).
     */
    public static void setField(Object object, String name, Object value)
    {
        run(() -> {
            Field field = object.getClass().getDeclaredField(name);
            field.setAccessible(true);
            field.set(object, value);
            return null;
        });
    }
}
