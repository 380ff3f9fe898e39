package com.elvenex.picwords.scene.dialogs;

import static com.elvenex.picwords.GameHarness.field;
import static com.elvenex.picwords.GameHarness.run;
import static com.elvenex.picwords.scene.dialogs.SettingsTestSupport.openSettings;
import static com.elvenex.picwords.scene.dialogs.SettingsTestSupport.toMainMenu;
import static org.junit.Assert.assertEquals;

import com.elvenex.picwords.GameHarness;
import com.jalbevio.commons.AppConfig;
import com.jalbevio.commons.facebook.FacebookSettings;
import com.jalbevio.commons.facebook.FacebookUserProfile;
import com.jalbevio.commons.scene.Label;

import org.junit.Test;

public class SettingsFooterTest
{
    @Test
    public void footerShowsPlayerNameVersionAndCopyright()
    {
        toMainMenu();
        FacebookUserProfile profile = run(() -> GameHarness.<FacebookUserProfile>field(FacebookSettings.getInstance(), "userProfile"));
        try {
            run(() -> FacebookSettings.getInstance().setUserProfile(new FacebookUserProfile("1", "Alexandra Konstantinidou")));
            SettingsDialog settings = openSettings();
            // A name too long for the label is cut to its first 20 characters and followed by an
            // ellipsis.
            assertEquals("Alexandra Konstantin...", text(settings, "playerName"));
            assertEquals("v" + run(AppConfig.getInstance()::getAppVersion), text(settings, "version"));
            assertEquals("© Acme Games", text(settings, "copyright"));

            // Going back to the menu closes the settings, so the footer is read again after the
            // profile is emptied.
            toMainMenu();
            run(() -> FacebookSettings.getInstance().setUserProfile(new FacebookUserProfile()));
            // A profile made with no arguments shows Guest as the player name.
            assertEquals("Guest", text(openSettings(), "playerName"));
        }
        finally {
            run(() -> FacebookSettings.getInstance().setUserProfile(profile));
            toMainMenu();
        }
    }

    /**
     * Reads the text of a named Label field of the dialog on the render thread.
     */
    private static String text(SettingsDialog settings, String label)
    {
        return run(() -> ((Label) field(settings, label)).getText().toString());
    }
}
