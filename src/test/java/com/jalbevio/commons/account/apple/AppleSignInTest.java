/*
 * Checks that off iOS there is no Apple sign-in. The main menu has no appleButton, the settings
 * dialog has no appleRow and no row titled with the Apple key, and a login calls back with an
 * error while the player stays logged out.
 */
package com.jalbevio.commons.account.apple;

import static com.elvenex.picwords.GameHarness.field;
import static com.elvenex.picwords.GameHarness.run;
import static com.elvenex.picwords.social.SocialTestSupport.menu;
import static com.elvenex.picwords.social.SocialTestSupport.waitShown;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.elvenex.picwords.GameHarness;
import com.elvenex.picwords.localization.L;
import com.elvenex.picwords.scene.dialogs.SettingsDialog;
import com.elvenex.picwords.screens.menu.MainMenuScreen;
import com.jalbevio.commons.scene.Label;
import com.jalbevio.commons.scene.dialogs.DialogManager;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

public class AppleSignInTest
{
    @Test
    public void offIosTheAppleButtonsStayHiddenAndALoginAnswersAnError()
    {
        MainMenuScreen menu = menu();
        // The button field is null, not hidden, when the platform has no Apple sign-in.
        assertNull(field(menu, "appleButton"));

        SettingsDialog settings = waitShown(run(() -> DialogManager.getInstance().showDialog(SettingsDialog.class)));
        assertNull(field(settings, "appleRow"));
        // Each row's title is compared with the localized Apple text, so a row added without the
        // appleRow field would still fail the test.
        for (Actor row : GameHarness.<Array<Actor>>field(settings, "rows")) {
            assertFalse(L.loc("dialog.settings.apple").equals(run(() -> GameHarness.<Label>field(row, "title").getText().toString())));
        }
        run(() -> DialogManager.getInstance().hideDialog());

        // Carries the error out of the callback to the test.
        AtomicReference<Exception> error = new AtomicReference<>();
        run(() -> AppleAuthenticationManager.getInstance().login((credentials, e) -> error.set(e)));
        // Read as soon as run returns, so the callback must already have been called with an
        // error.
        assertNotNull(error.get());
        assertFalse(AppleAuthenticationManager.getInstance().isLoggedIn());
    }
}
