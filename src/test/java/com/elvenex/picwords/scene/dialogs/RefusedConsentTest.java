/*
 * Drives the game from the privacy settings to the consent dialog and checks what refusing a
 * changed consent does. setUp puts the game on the main menu with no dialog and starts recording
 * alert dialogs. tearDown restores the consent and goes back to the menu, so the next test starts
 * from the same state. The test opens the privacy settings, presses the change-consent entry,
 * confirms it in a recorded alert, waits for the consent dialog and taps its close button.
 */
package com.elvenex.picwords.scene.dialogs;

import static com.elvenex.picwords.GameHarness.field;
import static com.elvenex.picwords.GameHarness.run;
import static com.elvenex.picwords.GameHarness.tap;
import static com.elvenex.picwords.GameHarness.waitUntil;
import static com.elvenex.picwords.scene.dialogs.PrivacyTestSupport.alertDialog;
import static com.elvenex.picwords.scene.dialogs.PrivacyTestSupport.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.elvenex.picwords.localization.L;
import com.elvenex.picwords.screens.menu.MainMenuScreen;
import com.jalbevio.commons.privacy.PrivacyProperty;
import com.jalbevio.commons.scene.dialogs.DialogManager;
import com.jalbevio.commons.screens.ScreenManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Refusing consent where the settings ask for it again sends the player to the main menu.
 */
public class RefusedConsentTest
{
    @Before
    public void setUp()
    {
        PrivacyTestSupport.toMainMenu();
        PrivacyTestSupport.recordAlertDialogs();
    }

    @After
    public void tearDown()
    {
        PrivacyTestSupport.restoreConsent();
        PrivacyTestSupport.toMainMenu();
    }

    @Test
    public void refusingTheChangedConsentClosesTheSettingsForTheMainMenu()
    {
        // This is set up before the change is pressed, because the test then expects a
        // PrivacyConsentDialog from the dialog manager.
        PrivacyTestSupport.useOwnConsentDialog();
        // The settings dialog is kept so the end of the test can check that refusing also hid it.
        SettingsDialog settings = run(() -> DialogManager.getInstance().getDialog(SettingsDialog.class));
        press(PrivacySettingsTest.openPrivacySettings(), PrivacyProperty.SETTINGS_CHANGE_CONSENT);
        // alertDialog(2) picks the alert at index 2 of those recorded since setUp; here it is the
        // alert that confirms the change of consent.
        press(alertDialog(2), PrivacyProperty.CHANGE_CHANGE_CONSENT);
        // waitShown also waits for the show animation to end, so the close button is not tapped
        // while the dialog is still moving.
        PrivacyConsentDialog consent = SettingsTestSupport.waitShown(run(() -> DialogManager.getInstance().getDialog(PrivacyConsentDialog.class)));

        tap(field(consent, "closeButton"));

        // The fade to the menu waits behind the alert, as screens stand still while a dialog shows.
        waitUntil(() -> ScreenManager.getInstance().getActiveScreen() instanceof MainMenuScreen
                && SettingsTestSupport.topDialog() instanceof DialogManager.AlertDialog, 10);
        // After refusing, the alert on top carries the consent title, and neither the settings
        // dialog nor the consent dialog is still shown.
        assertEquals(L.loc("dialog.consent.title"), run(() -> ((DialogManager.AlertDialog) SettingsTestSupport.topDialog()).getTitle()));
        assertFalse(run(settings::isShown));
        assertFalse(run(consent::isShown));
    }
}
