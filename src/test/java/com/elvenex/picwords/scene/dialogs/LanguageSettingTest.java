/*
 * Checks a change of the game's language to German from the settings dialog. chooseGerman opens
 * the language select dialog from the settings' LanguageButton, requires exactly two languages and
 * taps German. It then waits until that dialog is gone and the active level set is German. One
 * test checks the localization, the settings title, the language kept by PrivacyManager and
 * AccountData, and that the first word comes from German level data. The other logs in to Facebook
 * first and checks that the rebuilt row's button reads the German logout text.
 */
package com.elvenex.picwords.scene.dialogs;

import static com.elvenex.picwords.GameHarness.field;
import static com.elvenex.picwords.GameHarness.find;
import static com.elvenex.picwords.GameHarness.run;
import static com.elvenex.picwords.GameHarness.tap;
import static com.elvenex.picwords.GameHarness.waitUntil;
import static com.elvenex.picwords.scene.dialogs.SettingsTestSupport.openSettings;
import static com.elvenex.picwords.scene.dialogs.SettingsTestSupport.toMainMenu;
import static com.elvenex.picwords.scene.dialogs.SettingsTestSupport.waitShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.elvenex.picwords.GameHarness;
import com.elvenex.picwords.account.AccountData;
import com.elvenex.picwords.level.LevelManager;
import com.elvenex.picwords.localization.L;
import com.elvenex.picwords.progress.LevelProgress;
import com.elvenex.picwords.progress.PlayerProgress;
import com.elvenex.picwords.scene.LanguageButton;
import com.jalbevio.commons.facebook.FacebookManager;
import com.jalbevio.commons.localization.Language;
import com.jalbevio.commons.localization.Localization;
import com.jalbevio.commons.privacy.PrivacyManager;
import com.jalbevio.commons.scene.Label;
import com.jalbevio.commons.scene.TextButton;
import com.jalbevio.commons.scene.dialogs.DialogManager;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;

public class LanguageSettingTest
{
    @After
    public void backToEnglish()
    {
        run(() -> Localization.getInstance().setLanguage(Language.EN));
        // English is awaited through the active level set, the same sign chooseGerman waits for,
        // so the next test does not start during the change.
        waitUntil(() -> LevelManager.getInstance().getActiveLevelSet().getLanguage() == Language.EN, 10);
        toMainMenu();
    }

    private static void chooseGerman(SettingsDialog settings)
    {
        tap(run(() -> find(settings, LanguageButton.class)));
        LanguageSelectDialog select = waitShown(run(() -> DialogManager.getInstance().getDialog(LanguageSelectDialog.class)));
        Array<LanguageButton> buttons = field(select, "buttons");
        // Exactly two language buttons are expected, which also makes sure the German choice is
        // one of them.
        assertEquals(2, buttons.size);
        // select keeps the buttons whose language is DE; iterator().next() takes the first and
        // throws if there is none.
        tap(run(() -> buttons.select(button -> button.getLanguage() == Language.DE).iterator().next()));
        waitUntil(() -> !select.isShown() && LevelManager.getInstance().getActiveLevelSet().getLanguage() == Language.DE, 10);
    }

    @Test
    public void choosingGermanSwitchesTextsServicesAndLevelWords()
    {
        toMainMenu();
        SettingsDialog settings = openSettings();
        chooseGerman(settings);
        run(() -> {
            assertEquals(Language.DE, Localization.getInstance().getLanguage());
            // The title is read from the same settings dialog object, so the dialog's existing
            // label must have been relocalized in place.
            assertEquals("Einstellungen", GameHarness.<Label>field(settings, "titleLabel").getText().toString());
            assertEquals(Language.DE, field(PrivacyManager.getInstance(), "loadedLanguage"));
            assertEquals(Language.DE, field(AccountData.getInstance(), "language"));
            LevelProgress progress = PlayerProgress.getInstance().getLevelProgress();
            // The first word must be among the German words of the current level and absent from
            // the English ones, so the word itself was swapped, not only the texts.
            List<String> german = Arrays.asList(LevelManager.getInstance().getLevelData(Language.DE, progress.level()).getWords());
            List<String> english = Arrays.asList(LevelManager.getInstance().getLevelData(Language.EN, progress.level()).getWords());
            assertTrue(german.contains(progress.getWord(0)));
            assertFalse(english.contains(progress.getWord(0)));
        });
    }

    /**
     * Logged in to Facebook, the rebuilt rows in the new language still offer to log out.
     */
    @Test
    public void theFacebookRowStillOffersLogoutAfterTheLanguageChanges()
    {
        toMainMenu();
        SettingsDialog settings = openSettings();
        // login is the button before the switch; it is used only to wait for the logged-in text.
        TextButton login = (TextButton) SettingsTestSupport.rowControl(settings, "dialog.settings.facebook", "button");
        tap(login);
        Actor loading = field(settings, "loading");
        // Login counts as done only when FacebookManager reports it, the button shows the
        // localized logout text and the loading actor is hidden.
        waitUntil(() -> FacebookManager.getInstance().isLoggedIn() && L.loc("dialog.settings.provider.logout").equals(login.getText().toString())
                && !loading.isVisible(), 10);

        chooseGerman(settings);
        // The row control is looked up again after the switch, because the rows are rebuilt and
        // the earlier button is not the one shown.
        TextButton rebuilt = (TextButton) SettingsTestSupport.rowControl(settings, "dialog.settings.facebook", "button");
        run(() -> assertEquals("Abmelden", rebuilt.getText().toString()));
        // Logs out at the end, so the Facebook session does not carry over into later tests.
        run(FacebookManager.getInstance()::logout);
    }
}
