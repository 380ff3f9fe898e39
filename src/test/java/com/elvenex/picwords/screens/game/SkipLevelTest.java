/*
 * Checks the skip button in the letter box on level 0. The skip asks for confirmation with a
 * price, and its result depends on Store.testPaid. A paid skip moves progress to level 1 and shows
 * the win screen. An unpaid one closes the dialog, shows a failure notification, and keeps both
 * level 0 and the game screen. server, menu and notification come from the shop test support.
 */
package com.elvenex.picwords.screens.game;

import static com.elvenex.picwords.GameHarness.field;
import static com.elvenex.picwords.GameHarness.run;
import static com.elvenex.picwords.GameHarness.tap;
import static com.elvenex.picwords.GameHarness.waitUntil;
import static com.elvenex.picwords.billing.ShopTestSupport.menu;
import static com.elvenex.picwords.billing.ShopTestSupport.notification;
import static com.elvenex.picwords.billing.ShopTestSupport.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.elvenex.picwords.progress.PlayerProgress;
import com.elvenex.picwords.screens.menu.MainMenuScreen;
import com.elvenex.picwords.screens.win.WinScreen;
import com.jalbevio.commons.scene.Label;
import com.jalbevio.commons.scene.dialogs.Dialog;
import com.jalbevio.commons.scene.dialogs.DialogManager;
import com.jalbevio.commons.screens.Navigation;
import com.jalbevio.commons.screens.ScreenManager;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robovm.pods.billing.Store;

public class SkipLevelTest
{
    @BeforeClass
    public static void startServer()
    {
        // Runs once before every test in the class, so both skips talk to the same server.
        server();
    }

    @After
    public void backToTheMenu()
    {
        // Cleared after each test so a paid flag from one test never carries into the next.
        Store.testPaid = false;
        menu();
    }

    private static int level()
    {
        return run(() -> PlayerProgress.getInstance().getLevelProgress().level());
    }

    /**
     * Plays the first level and taps the skip button: the confirm dialog asks with the price.
     */
    private static Dialog confirmSkip()
    {
        MainMenuScreen menu = menu();
        run(() -> {
            PlayerProgress.getInstance().getLevelProgress().setLevel(0);
            // The level is stored as well as set before Play is tapped, so the game opens level 0.
            PlayerProgress.getInstance().store();
        });
        tap(field(menu, "playButton"));
        // The game screen counts as active and takes the input from the start of the swipe, while
        // its buttons still move: wait for the swipe to end before tapping.
        GameScreen game = PlayTestSupport.inGame();
        Actor skip = field(field(game, "letterBox"), "skipLetter");
        // tapWhenReady waits until the button takes touches, is fully opaque, has no actions left,
        // and input is active.
        PlayTestSupport.tapWhenReady(skip);
        Array<Dialog> dialogs = field(DialogManager.getInstance(), "dialogStack");
        // The dialog stack is polled until its top entry is an alert dialog, which is the
        // confirmation the skip opens.
        waitUntil(() -> dialogs.size > 0 && dialogs.peek() instanceof DialogManager.AlertDialog, 10);
        Dialog confirm = run(dialogs::peek);
        assertEquals("Skip this level for 0.99 EUR?", run(() -> ((Label) field(confirm, "messageLabel")).getText().toString()));
        return confirm;
    }

    @Test
    public void paidSkipCompletesTheLevelAndShowsTheWinScreen()
    {
        Dialog confirm = confirmSkip();
        // Set after the confirmation is shown but before its right button is tapped, so the
        // purchase that button starts counts as paid.
        Store.testPaid = true;
        tap(field(confirm, "buttonRight"));
        waitUntil(() -> ScreenManager.getInstance().getActiveScreen() instanceof WinScreen, 10);
        // A paid skip completes level 0, so progress moves from 0 to 1.
        assertEquals(1, level());
        // The win screen fades the navigation bar out; going back before that ends leaves it hidden.
        Actor bar = (Actor) Navigation.getInstance().getNavigationBar();
        waitUntil(() -> !bar.hasActions(), 10);
    }

    @Test
    public void unpaidSkipClosesTheConfirmWithTheWarningAndKeepsTheLevel()
    {
        Dialog confirm = confirmSkip();
        // Kept so the test can prove below that a failed purchase leaves this same game screen
        // active.
        GameScreen game = run(() -> ScreenManager.getInstance().getActiveScreen());
        tap(field(confirm, "buttonRight"));
        waitUntil(() -> !DialogManager.getInstance().isDialogShown(), 10);
        waitUntil(() -> notification("The purchase failed. Tap here to write to us.") != null, 10);
        assertSame(game, run(() -> ScreenManager.getInstance().getActiveScreen()));
        // The unpaid skip leaves progress on level 0.
        assertEquals(0, level());
    }
}
