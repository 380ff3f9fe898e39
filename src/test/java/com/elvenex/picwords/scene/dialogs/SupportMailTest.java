/*
 * Checks the two support mail links: one from the support row of the settings dialog and one from
 * the mail button of the game completion screen. recordOpenedLinks replaces Gdx.net so that
 * openURI calls are collected in a list instead of opened. The @After method puts the real Net
 * back and returns to the menu, even when an assertion fails. Each link is URL-decoded and
 * compared as a whole mailto string built from the default subject in AppUtils.
 */
package com.elvenex.picwords.scene.dialogs;

import static com.elvenex.picwords.GameHarness.field;
import static com.elvenex.picwords.GameHarness.run;
import static com.elvenex.picwords.GameHarness.tap;
import static com.elvenex.picwords.GameHarness.waitUntil;
import static com.elvenex.picwords.scene.dialogs.SettingsTestSupport.openSettings;
import static com.elvenex.picwords.scene.dialogs.SettingsTestSupport.recordOpenedLinks;
import static com.elvenex.picwords.scene.dialogs.SettingsTestSupport.restoreLinks;
import static com.elvenex.picwords.scene.dialogs.SettingsTestSupport.rowControl;
import static com.elvenex.picwords.scene.dialogs.SettingsTestSupport.settled;
import static com.elvenex.picwords.scene.dialogs.SettingsTestSupport.toMainMenu;
import static org.junit.Assert.assertEquals;

import com.elvenex.picwords.screens.menu.MainMenuScreen;
import com.elvenex.picwords.screens.win.GameCompletionScreen;
import com.elvenex.picwords.utils.AppUtils;
import com.jalbevio.commons.scene.dialogs.DialogManager;
import com.jalbevio.commons.screens.ScreenManager;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.After;
import org.junit.Test;

public class SupportMailTest
{
    @After
    public void openLinksAgain()
    {
        restoreLinks();
        toMainMenu();
    }

    @Test
    public void supportRowAndCompletionScreenWriteToSupport()
    {
        toMainMenu();
        List<String> links = recordOpenedLinks();
        // The subject is read once, because both expected links start their subject with it.
        String subject = run(AppUtils::getDefaultEmailSubject);

        tap(rowControl(openSettings(), "dialog.settings.support", "button"));
        // Polls for up to 5 s until the first link is recorded.
        waitUntil(() -> links.size() == 1, 5);
        assertEquals("mailto:help@support.example?subject=" + subject + "&body=Please write in English.", decode(links.get(0)));

        GameCompletionScreen completion = run(() -> {
            // The settings dialog is hidden and the completion screen pushed in the same
            // render-thread call.
            DialogManager.getInstance().hideDialog();
            return ScreenManager.getInstance().pushScreen(GameCompletionScreen.class);
        });
        // settled also requires an input processor to be set, so the tap only comes once the
        // screen can take input.
        waitUntil(() -> settled() && ScreenManager.getInstance().getActiveScreen() == completion, 10);
        tap(field(completion, "mailButton"));
        // Besides producing the second link, the mail button ends on the main menu, so the test
        // waits for both together.
        waitUntil(() -> links.size() == 2 && ScreenManager.getInstance().getActiveScreen() instanceof MainMenuScreen, 5);
        assertEquals("mailto:support@app.example?subject=" + subject + ": Game completed!&body=I just completed all levels in PicWords EN!", decode(links.get(1)));
    }

    private static String decode(String link)
    {
        // Decoding turns escaped characters, such as spaces in the subject and body, back into
        // plain text, so the expected strings can be written as they read.
        return URLDecoder.decode(link, StandardCharsets.UTF_8);
    }
}
