/*
 * Checks the WhatsApp share offered by the help dialog during play. From the menu the test taps
 * play and opens the help select dialog through the letter box's help letter. It then taps the
 * third share button. It expects exactly one more WhatsApp share event, unchanged credits and an
 * unchanged last WhatsApp share time, which is why all three are read before the tap. It ends by
 * changing back to the main menu.
 */
package com.elvenex.picwords.scene.dialogs;

import static com.elvenex.picwords.GameHarness.field;
import static com.elvenex.picwords.GameHarness.run;
import static com.elvenex.picwords.GameHarness.tap;
import static com.elvenex.picwords.GameHarness.waitUntil;
import static com.elvenex.picwords.social.SocialTestSupport.credits;
import static com.elvenex.picwords.social.SocialTestSupport.events;
import static com.elvenex.picwords.social.SocialTestSupport.menu;
import static com.elvenex.picwords.social.SocialTestSupport.waitShown;
import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.elvenex.picwords.progress.PlayerProgress;
import com.elvenex.picwords.screens.game.GameManager;
import com.elvenex.picwords.screens.game.GameScreen;
import com.elvenex.picwords.screens.menu.MainMenuScreen;
import com.jalbevio.commons.scene.dialogs.DialogManager;
import com.jalbevio.commons.screens.ScreenManager;

import org.junit.Test;
import org.robovm.pods.mobile.SocialNetwork;

public class AskFriendsTest
{
    @Test
    public void whatsAppButtonSharesTheHelpTextWithoutReward()
    {
        tap(field(menu(), "playButton"));
        com.elvenex.picwords.screens.game.PlayTestSupport.inGame();
        int credits = credits();
        // Events are counted by the text they start with, so only the increase matters, not any
        // shares left by earlier tests.
        long shares = events("Share {shareMethod=WhatsApp");
        // If the share were recorded in the share times, this value would change; keeping it equal
        // shows no rewarded share was stored.
        long lastShare = run(() -> PlayerProgress.getInstance().getShareTimes().getLastShareTime(SocialNetwork.WhatsApp));

        com.elvenex.picwords.screens.game.PlayTestSupport.tapWhenReady(field(run(GameManager.getInstance()::getLetterBox), "helpLetter"));
        HelpSelectDialog dialog = waitShown(run(() -> DialogManager.getInstance().getDialog(HelpSelectDialog.class)));
        Array<Actor> buttons = field(dialog, "shareButtons");
        // Index 2 is taken as the WhatsApp button, the third in the order of shareButtons.
        tap(run(() -> buttons.get(2)));
        waitUntil(() -> !dialog.isShown(), 5);

        assertEquals(shares + 1, events("Share {shareMethod=WhatsApp"));
        assertEquals(credits, credits());
        assertEquals(lastShare, (long) run(() -> PlayerProgress.getInstance().getShareTimes().getLastShareTime(SocialNetwork.WhatsApp)));
        run(() -> ScreenManager.getInstance().changeScreen(MainMenuScreen.class));
    }
}
