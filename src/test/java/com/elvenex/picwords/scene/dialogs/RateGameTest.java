/*
 * Checks when the game asks for a rating and how it pays for one. Before each test the menu is
 * shown, links are recorded, the player progress is reset and notifications are marked as already
 * asked. After each test RateDialog's static lifecycle listener is removed by reflection. One test
 * completes level 5 through GameManager's private completeLevel, moves from the win screen into
 * level 6 and rates with four stars. It then resumes the listeners twice to see the reward paid
 * once. The others check shouldShowRateApp and the dialog's star and low-rating flow.
 */
package com.elvenex.picwords.scene.dialogs;

import static com.elvenex.picwords.GameHarness.field;
import static com.elvenex.picwords.GameHarness.run;
import static com.elvenex.picwords.GameHarness.tap;
import static com.elvenex.picwords.GameHarness.waitUntil;
import static com.elvenex.picwords.scene.dialogs.SettingsTestSupport.recordOpenedLinks;
import static com.elvenex.picwords.scene.dialogs.SettingsTestSupport.restoreLinks;
import static com.elvenex.picwords.scene.dialogs.SettingsTestSupport.settled;
import static com.elvenex.picwords.scene.dialogs.SettingsTestSupport.toMainMenu;
import static com.elvenex.picwords.scene.dialogs.SettingsTestSupport.waitShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.LifecycleListener;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.elvenex.picwords.GameHarness;
import com.elvenex.picwords.billing.Earnable;
import com.elvenex.picwords.progress.PlayerProgress;
import com.elvenex.picwords.screens.game.GameManager;
import com.elvenex.picwords.screens.game.GameScreen;
import com.elvenex.picwords.screens.win.WinScreen;
import com.elvenex.picwords.settings.Settings;
import com.elvenex.picwords.utils.AppUtils;
import com.jalbevio.commons.scene.dialogs.DialogManager;
import com.jalbevio.commons.screens.ScreenManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class RateGameTest
{
    private List<String> links;

    @Before
    public void unratedPlayer()
    {
        toMainMenu();
        links = recordOpenedLinks();
        run(() -> {
            // The reset gives each test a player who has not rated and has no rate-dialog shows
            // counted.
            PlayerProgress.getInstance().reset();
            Settings.getInstance().setAskedForNotifications();
        });
    }

    @After
    public void dropRateReward()
    {
        restoreLinks();
        run(() -> {
            Field listener = RateDialog.class.getDeclaredField("RATE_LISTENER");
            listener.setAccessible(true);
            // The listener is removed, so a rating reward armed in one test cannot be paid on a
            // resume in a later test.
            Gdx.app.removeLifecycleListener((LifecycleListener) listener.get(null));
            return null;
        });
        toMainMenu();
    }

    @Test
    public void winningIntoLevelSixAsksForARatingPaidOnResume()
    {
        GameScreen game = run(() -> {
            // Set to 5, so completing it moves the progress into level 6, which the first test
            // expects to ask for a rating.
            PlayerProgress.getInstance().getLevelProgress().setLevel(5);
            GameScreen screen = ScreenManager.getInstance().pushScreen(GameScreen.class);
            screen.loadCurrentLevel();
            return screen;
        });
        waitUntil(() -> settled() && ScreenManager.getInstance().getActiveScreen() == game, 10);
        run(() -> {
            // completeLevel is private, so it is invoked by reflection on the game thread instead
            // of playing the words.
            Method complete = GameManager.class.getDeclaredMethod("completeLevel");
            complete.setAccessible(true);
            return complete.invoke(GameManager.getInstance());
        });
        WinScreen win = run(() -> ScreenManager.getInstance().getScreen(WinScreen.class));
        waitUntil(() -> settled() && ScreenManager.getInstance().getActiveScreen() == win, 10);

        tap(field(win, "button"));
        RateDialog rate = waitShown(run(() -> DialogManager.getInstance().getDialog(RateDialog.class)));
        // The progress must already be at level 6 when the rate dialog shows, before any star is
        // tapped.
        assertEquals(6, (int) run(() -> PlayerProgress.getInstance().getLevelProgress().level()));
        tap(star(rate, 4));
        tap(field(rate, "button"));

        waitUntil(() -> !rate.isShown(), 5);
        int credits = run(() -> {
            assertTrue(PlayerProgress.getInstance().hasRatedApp());
            assertEquals(AppUtils.getAppUrl(), links.get(0));
            return PlayerProgress.getInstance().getAvailableCredits();
        });
        resume();
        // The first resume pays the reward, so with c credits after rating the total becomes c
        // plus the Rate reward.
        assertEquals(credits + (int) run(Earnable.Rate::getReward), (int) run(PlayerProgress.getInstance()::getAvailableCredits));
        resume();
        // A second resume must add nothing: the reward is paid once, and the total stays at c plus
        // the reward.
        assertEquals(credits + (int) run(Earnable.Rate::getReward), (int) run(PlayerProgress.getInstance()::getAvailableCredits));
    }

    @Test
    public void rateAppShowsAtLevelSixAndEveryTenthUntilRatedOrShownFourTimes()
    {
        run(() -> {
            PlayerProgress progress = PlayerProgress.getInstance();
            // Levels 6, 10, 20 and 100 ask, while 0, 5, 7 and 16 do not: level six, then every
            // tenth level.
            for (int level : new int[] {6, 10, 20, 100}) {
                assertTrue("level " + level, progress.shouldShowRateApp(level));
            }
            for (int level : new int[] {0, 5, 7, 16}) {
                assertFalse("level " + level, progress.shouldShowRateApp(level));
            }
            // Three shows still allow another at level 6, but after the fourth the answer is false
            // even there.
            for (int show = 0; show < 3; show++) {
                progress.setShowedRateApp();
            }
            assertTrue(progress.shouldShowRateApp(6));
            progress.setShowedRateApp();
            assertFalse(progress.shouldShowRateApp(6));
        });
    }

    @Test
    public void rateButtonWaitsForAStarAndALowRatingAsksForAReasonFirst()
    {
        run(() -> PlayerProgress.getInstance().showRateAppDialog(false));
        RateDialog rate = waitShown(run(() -> DialogManager.getInstance().getDialog(RateDialog.class)));
        Actor stars = field(rate, "stars");

        // Without a star, the button only starts an action on the stars, leaving the dialog open
        // and the app unrated.
        tap(field(rate, "button"));
        run(() -> {
            assertTrue(stars.hasActions());
            assertTrue(rate.isShown());
            assertFalse(PlayerProgress.getInstance().hasRatedApp());
        });

        // The stars' action is waited out, so the star tap is not made while it is still running.
        waitUntil(() -> !stars.hasActions(), 5);
        // Two stars is the low-rating case, which goes through the reason prompt before the rating
        // is stored.
        tap(star(rate, 2));
        tap(field(rate, "button"));
        // LWJGL3's text input cancels the reason prompt at once; the rating goes on either way.
        waitUntil(() -> !rate.isShown() && PlayerProgress.getInstance().hasRatedApp(), 5);
        assertEquals(run(AppUtils::getAppUrl), links.get(0));
    }

    private static Actor star(RateDialog rate, int rating)
    {
        // The stars field of the dialog holds its own stars array, read by a second field lookup.
        Actor[] stars = field(field(rate, "stars"), "stars");
        // Ratings count from 1, so a rating of 4 is stars[3].
        return stars[rating - 1];
    }

    /**
     * Resumes the lifecycle listeners as Android does on the return to the app.
     */
    private static void resume()
    {
        run(() -> {
            // The listeners are iterated over a copy, so the loop is not disturbed if a listener
            // changes the application's list during resume.
            for (LifecycleListener listener : new Array<>(GameHarness.<Array<LifecycleListener>>field(Gdx.app, "lifecycleListeners"))) {
                listener.resume();
            }
        });
    }
}
