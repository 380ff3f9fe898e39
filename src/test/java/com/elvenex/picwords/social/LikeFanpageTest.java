/*
 * Checks the shop's earn row for liking the fan page: a tap opens a page through Gdx.net, marks
 * the page liked and logs one event, but pays nothing yet. The coins arrive only when the app
 * resumes, and they arrive once. For the test, Gdx.net is replaced by a proxy that records the
 * links passed to openURI and forwards every other call to the real Net. The @After method puts
 * the saved Net back, restores the level kept in the level field and closes the shop.
 */
package com.elvenex.picwords.social;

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
import static com.elvenex.picwords.social.SocialTestSupport.setLevel;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.LifecycleListener;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.utils.Array;
import com.elvenex.picwords.GameHarness;
import com.elvenex.picwords.billing.Earnable;
import com.elvenex.picwords.progress.PlayerProgress;
import com.elvenex.picwords.scene.dialogs.ShopDialog;
import com.jalbevio.commons.scene.dialogs.DialogManager;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;

public class LikeFanpageTest
{
    /**
     * -1 means setLevel was never called, so teardown leaves the level alone; otherwise this holds
     * the player's level from before the test.
     */
    private int level = -1;
    /**
     * The real Net, saved just before the proxy is installed; it stays null until then, so
     * teardown restores Gdx.net only when it was replaced.
     */
    private Net net;

    /**
     * What the platform does when the player comes back to the game.
     */
    private static void resume()
    {
        run(() -> {
            // The listener array is read by reflection from a private field of Gdx.app and copied
            // first, so the loop walks a snapshot even if a listener changes the list during
            // resume.
            for (LifecycleListener listener : new Array<>(GameHarness.<Array<LifecycleListener>>field(Gdx.app, "lifecycleListeners"))) {
                listener.resume();
            }
        });
    }

    @After
    public void backToTheMenu()
    {
        if (net != null) {
            Gdx.net = net;
        }
        if (level >= 0) {
            setLevel(level);
        }
        run(() -> DialogManager.getInstance().hideDialog());
    }

    @Test
    public void likeRowOpensThePageAndPaysOnceOnReturn()
    {
        menu();
        // The earn row needs level five; the player's previous level is kept for teardown.
        level = setLevel(5);
        // Clears the liked flag, since a liked page has no row to tap.
        setField(PlayerProgress.getInstance(), "facebookFanPageLiked", false);
        // A concurrent list, as the proxy may add to it on one thread while waitUntil polls it on
        // another.
        List<String> links = new CopyOnWriteArrayList<>();
        net = Gdx.net;
        // openURI answers with links.add, which is always true, so the caller sees the page as
        // opened.
        Gdx.net = (Net) Proxy.newProxyInstance(Net.class.getClassLoader(), new Class<?>[] {Net.class}, (proxy, method, args) ->
                method.getName().equals("openURI") ? links.add((String) args[0]) : method.invoke(net, args));
        int credits = credits();
        // Events stay logged across tests, so only the difference from this count is checked.
        long likes = events("Like Fanpage {");

        ShopDialog shop = openEarnPage();
        tap(earnButton(shop, "dialog.shop.earn.like_fanpage", 0));
        waitUntil(() -> !links.isEmpty(), 5);
        assertEquals("https://social.example/fanpage", links.get(0));
        assertTrue(run(PlayerProgress.getInstance()::isFacebookFanPageLiked));
        assertEquals(likes + 1, events("Like Fanpage {"));
        assertEquals(credits, credits());

        // The simulated return pays the reward: the balance must reach credits +
        // Earnable.LikeFBFanpage.getReward().
        resume();
        waitUntil(() -> PlayerProgress.getInstance().getAvailableCredits() == credits + Earnable.LikeFBFanpage.getReward(), 5);
        // Once paid, the row is no longer on the earn page.
        assertNull(earnRow(shop, "dialog.shop.earn.like_fanpage"));
        // A second resume must not pay again, so the balance stays at one reward.
        resume();
        assertEquals(credits + Earnable.LikeFBFanpage.getReward(), credits());
    }
}
