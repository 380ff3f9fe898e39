/*
 * Exercises coupon redemption through the settings dialog while the game runs under GameHarness.
 * Each test registers coupons with server(), records the credits, and calls redeem(). redeem()
 * opens the dialog and swaps Gdx.input for a proxy that answers the text prompt with the given
 * code. It then taps the coupon area, restores the real input and waits for the dialog's loading
 * indicator to hide. Afterwards the test checks the credits, premium or level, and waits for the
 * notification text. After each test, premium is switched off and the menu is shown again, so
 * state does not carry into the next test.
 */
package com.jalbevio.commons.billing;

import static com.elvenex.picwords.GameHarness.field;
import static com.elvenex.picwords.GameHarness.run;
import static com.elvenex.picwords.GameHarness.tap;
import static com.elvenex.picwords.GameHarness.waitUntil;
import static com.elvenex.picwords.billing.ShopTestSupport.isPremium;
import static com.elvenex.picwords.billing.ShopTestSupport.menu;
import static com.elvenex.picwords.billing.ShopTestSupport.notification;
import static com.elvenex.picwords.billing.ShopTestSupport.server;
import static com.elvenex.picwords.billing.ShopTestSupport.setPremium;
import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.elvenex.picwords.GameHarness;
import com.elvenex.picwords.billing.ShopTestSupport;
import com.elvenex.picwords.progress.PlayerProgress;
import com.elvenex.picwords.scene.dialogs.SettingsDialog;
import com.jalbevio.commons.scene.dialogs.DialogManager;
import com.jalbevio.commons.screens.Navigation;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.text.NumberFormat;
import java.util.Locale;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

public class RedeemCouponTest
{
    @BeforeClass
    public static void startServer()
    {
        // Runs once for the class, before GameHarness.start(); each test calls server() again to
        // register its coupons.
        server();
        GameHarness.start();
    }

    @After
    public void backToTheMenu()
    {
        // Clears premium so that a premium coupon from one test does not change the notification
        // text expected by the next.
        setPremium(false);
        menu();
    }

    /**
     * The coin count as the English texts write it, e.g. 1,450.
     */
    private static String coins(int count)
    {
        // Fixed to English grouping so the expected text does not depend on the machine's locale,
        // e.g. 1450 gives "1,450".
        return NumberFormat.getInstance(Locale.ENGLISH).format(count);
    }

    /**
     * Opens the settings from the navigation bar and taps the coupon area of the footer; the text
     * input answers the code in place of the desktop one. Returns once the dialog ends loading.
     */
    private static void redeem(String code)
    {
        menu();
        Actor settingsButton = field(Navigation.getInstance().getNavigationBar(), "settingsButton");
        // Waits until the button has a width and no running actions, so the tap lands where the
        // button finally rests.
        waitUntil(() -> settingsButton.getWidth() > 0 && !settingsButton.hasActions(), 5);
        tap(settingsButton);
        SettingsDialog settings = run(() -> DialogManager.getInstance().getDialog(SettingsDialog.class));
        waitUntil(settings::isShown, 5);
        Actor couponSection = field(settings, "couponSection");
        run(() -> {
            Input input = Gdx.input;
            // Only getTextInput is intercepted: the listener receives the code through
            // postRunnable, so the answer arrives on a later frame rather than inside the call.
            // Every other Input method goes to the saved real input.
            Gdx.input = (Input) Proxy.newProxyInstance(Input.class.getClassLoader(), new Class<?>[] {Input.class}, (proxy, method, args) -> {
                if (method.getName().equals("getTextInput")) {
                    Input.TextInputListener listener = (Input.TextInputListener) args[0];
                    Gdx.app.postRunnable(() -> listener.input(code));
                    return null;
                }
                try {
                    return method.invoke(input, args);
                }
                catch (InvocationTargetException e) {
                    // Rethrows the real exception rather than the reflection wrapper, so callers
                    // of Gdx.input see the same failures as without the proxy.
                    throw e.getCause();
                }
            });
            try {
                // Takes the centre of couponSection in its own coordinates and converts it to
                // stage, then screen coordinates, because the input processor expects screen
                // positions; touchDown then touchUp on pointer 0 make one tap.
                Vector2 point = couponSection.localToStageCoordinates(new Vector2(couponSection.getWidth() / 2, couponSection.getHeight() / 2));
                couponSection.getStage().stageToScreenCoordinates(point);
                Gdx.input.getInputProcessor().touchDown((int) point.x, (int) point.y, 0, 0);
                Gdx.input.getInputProcessor().touchUp((int) point.x, (int) point.y, 0, 0);
            }
            finally {
                // Restored in finally, so a failing touch cannot leave the proxy installed for
                // later tests.
                Gdx.input = input;
            }
        });
        Actor loading = field(settings, "loading");
        // Redemption counts as finished once the loading actor is hidden again; waits up to 10
        // rather than 5 because of the server round trip.
        waitUntil(() -> !loading.isVisible(), 10);
    }

    @Test
    public void couponFromTheSettingsFooterPaysItsCoins()
    {
        // The coupon is stored in upper case and typed in lower case, so the test also requires
        // case-insensitive matching; 100 coins are expected on top of the starting credits.
        server().addCoupon("WELCOME100", "coins", 100, null);
        int before = run(ShopTestSupport::credits);
        redeem("welcome100");
        assertEquals(before + 100, (int) run(ShopTestSupport::credits));
        waitUntil(() -> notification("Coupon redeemed: you now have " + coins(before + 100) + " coins.") != null, 5);
    }

    @Test
    public void blankCodeIsInvalidWithoutAServerCall()
    {
        // Were the blank code sent, the server would pay this coupon.
        server().addCoupon("", "coins", 1, null);
        // Three spaces are typed; the expected warning keeps them between the single spaces around
        // the code, giving five spaces in a row.
        int before = run(ShopTestSupport::credits);
        redeem("   ");
        waitUntil(() -> notification("The coupon     is not valid.") != null, 5);
        assertEquals(before, (int) run(ShopTestSupport::credits));
    }

    @Test
    public void unknownCodeGivesTheInvalidCodeWarning()
    {
        int before = run(ShopTestSupport::credits);
        // An unregistered code must leave the credits unchanged and produce the invalid warning
        // with the code as typed.
        redeem("NOSUCHCODE");
        waitUntil(() -> notification("The coupon NOSUCHCODE is not valid.") != null, 5);
        assertEquals(before, (int) run(ShopTestSupport::credits));
    }

    @Test
    public void premiumAndLevelCouponsPayTheirReward()
    {
        server().addCoupon("NOADS", "premium", 50, null);
        server().addCoupon("JUMP", "level", 3, "s");
        int before = run(ShopTestSupport::credits);
        // The premium coupon pays 50 coins as well; the wait needs both the premium flag and the
        // combined notification.
        redeem("noads");
        assertEquals(before + 50, (int) run(ShopTestSupport::credits));
        waitUntil(() -> isPremium() && notification("Coupon redeemed: Premium is active and you now have " + coins(before + 50) + " coins.") != null, 5);

        // The level coupon registered with 3 must set the player's level to exactly 3.
        redeem("jump");
        assertEquals(3, (int) run(() -> PlayerProgress.getInstance().getLevelProgress().level()));
        waitUntil(() -> notification("Coupon redeemed: level 3 is open.") != null, 5);
    }
}
