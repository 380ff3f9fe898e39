/*
 * Tests Facebook login from the main menu button, from the settings dialog, and from the shop's
 * earn page. Each test first logs out and resets the stored flags, so the login path pays or shows
 * its row again. The first test then checks four things: the connect reward is paid once, the
 * sign-up event is counted, the button hides, and the settings row switches between login and
 * logout. Events are counted by prefix and compared as differences from the count at the start.
 */
package com.jalbevio.commons.facebook;

import static com.elvenex.picwords.GameHarness.field;
import static com.elvenex.picwords.GameHarness.run;
import static com.elvenex.picwords.GameHarness.tap;
import static com.elvenex.picwords.GameHarness.waitUntil;
import static com.elvenex.picwords.social.SocialTestSupport.credits;
import static com.elvenex.picwords.social.SocialTestSupport.earnButton;
import static com.elvenex.picwords.social.SocialTestSupport.earnRow;
import static com.elvenex.picwords.social.SocialTestSupport.events;
import static com.elvenex.picwords.social.SocialTestSupport.menu;
import static com.elvenex.picwords.social.SocialTestSupport.openEarnPage;
import static com.elvenex.picwords.social.SocialTestSupport.setField;
import static com.elvenex.picwords.social.SocialTestSupport.waitShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elvenex.picwords.billing.Earnable;
import com.elvenex.picwords.localization.L;
import com.elvenex.picwords.progress.PlayerProgress;
import com.elvenex.picwords.scene.dialogs.SettingsDialog;
import com.elvenex.picwords.scene.dialogs.ShopDialog;
import com.elvenex.picwords.screens.menu.MainMenuScreen;
import com.facebook.login.LoginManager;
import com.jalbevio.commons.scene.Label;
import com.jalbevio.commons.scene.TextButton;
import com.jalbevio.commons.scene.dialogs.DialogManager;

import org.junit.After;
import org.junit.Test;

public class FacebookConnectTest
{
    @After
    public void backToTheMenu()
    {
        // Closes any dialog the test left open, such as the settings or the shop.
        run(() -> DialogManager.getInstance().hideDialog());
    }

    @Test
    public void connectButtonPaysOnceAndSettingsLogsOutAndInWithTheName()
    {
        MainMenuScreen menu = menu();
        run(() -> FacebookManager.getInstance().logout());
        // Clears the reward flag so the connect button pays its reward again in this run.
        setField(PlayerProgress.getInstance(), "facebookSignUpRewarded", false);
        TextButton connect = field(menu, "facebookButton");
        int credits = credits();
        // Counted before the tap so that only the sign-ups caused by this test are compared.
        long signUps = events("Sign Up {signUpMethod=Facebook");

        tap(connect);
        // Waits for the credits to rise by exactly the FacebookConnect reward.
        waitUntil(() -> PlayerProgress.getInstance().getAvailableCredits() == credits + Earnable.FacebookConnect.getReward(), 5);
        assertTrue(run(FacebookManager.getInstance()::isLoggedIn));
        assertTrue(run(FacebookSettings.getInstance()::isRegistered));
        // The main menu's connect button hides once the player is logged in.
        assertFalse(run(connect::isVisible));
        assertEquals(signUps + 1, events("Sign Up {signUpMethod=Facebook"));

        SettingsDialog settings = waitShown(run(() -> DialogManager.getInstance().showDialog(SettingsDialog.class)));
        // The settings dialog shows the Facebook user name as the player name.
        assertEquals(LoginManager.getInstance().getUserName(), run(() -> ((Label) field(settings, "playerName")).getText().toString()));
        TextButton row = run(() -> field(field(settings, "facebookRow"), "button"));
        assertEquals(L.loc("dialog.settings.provider.logout"), run(() -> row.getText().toString()));
        // While logged in, the row's button logs out, and its label changes to the login text.
        tap(row);
        assertFalse(run(FacebookManager.getInstance()::isLoggedIn));
        assertEquals(L.loc("dialog.settings.provider.login"), run(() -> row.getText().toString()));

        // A second login is a sign-up again, but the reward is paid only once.
        tap(row);
        // The second tap logs in again from the settings row.
        assertTrue(run(FacebookManager.getInstance()::isLoggedIn));
        assertEquals(signUps + 2, events("Sign Up {signUpMethod=Facebook"));
        // The credits stay at one reward above the start, even after a second sign-up event.
        assertEquals(credits + Earnable.FacebookConnect.getReward(), credits());
    }

    @Test
    public void earnPageConnectRowLogsInAndLeavesThePage()
    {
        menu();
        run(() -> FacebookManager.getInstance().logout());
        // Clears the registered flag so the earn page lists the connect row again.
        setField(FacebookSettings.getInstance(), "registered", false);

        ShopDialog shop = openEarnPage();
        tap(earnButton(shop, "dialog.shop.earn.facebook.connect", 0));
        waitUntil(() -> FacebookManager.getInstance().isLoggedIn(), 5);
        // After login the connect row is gone from the earn page, and earnRow returns null.
        assertNull(earnRow(shop, "dialog.shop.earn.facebook.connect"));
    }
}
