/*
 * Drives the settings' privacy row through native AlertDialogs that are recorded instead of shown.
 * openPrivacySettings opens settings if needed, finds the row titled with the localized privacy
 * settings text and taps it. It then waits for the next recorded dialog. press picks a button by
 * its localized PrivacyProperty text, and later dialogs are fetched by their position in the
 * record. setUp also records opened links, so tests can read the policy link and the privacy
 * request mailto link.
 */
package com.elvenex.picwords.scene.dialogs;

import static com.elvenex.picwords.GameHarness.run;
import static com.elvenex.picwords.GameHarness.tap;
import static com.elvenex.picwords.GameHarness.waitUntil;
import static com.elvenex.picwords.scene.dialogs.PrivacyTestSupport.alertDialog;
import static com.elvenex.picwords.scene.dialogs.PrivacyTestSupport.press;
import static com.elvenex.picwords.scene.dialogs.PrivacyTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.elvenex.picwords.GameHarness;
import com.elvenex.picwords.localization.L;
import com.jalbevio.commons.privacy.DataProcessing;
import com.jalbevio.commons.privacy.PrivacyManager;
import com.jalbevio.commons.privacy.PrivacyProperty;
import com.jalbevio.commons.scene.Label;
import com.jalbevio.commons.scene.dialogs.DialogManager;
import com.jalbevio.commons.util.IPUtils;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robovm.pods.dialog.AlertDialog;
import org.robovm.pods.dialog.DialogButton;

/**
 * Settings' privacy row: the native privacy settings dialog, its policy link, stopping data
 * processing and the privacy request mail.
 */
public class PrivacySettingsTest
{
    private List<String> links;

    @Before
    public void setUp()
    {
        PrivacyTestSupport.toMainMenu();
        PrivacyTestSupport.recordAlertDialogs();
        // Opened links land in this list in the order they are opened, and the tests read them by
        // index.
        links = SettingsTestSupport.recordOpenedLinks();
    }

    @After
    public void tearDown()
    {
        SettingsTestSupport.restoreLinks();
        PrivacyTestSupport.restoreConsent();
        PrivacyTestSupport.toMainMenu();
    }

    /**
     * Taps the privacy row of the settings dialog (opened first where it is not open) and returns
     * the privacy settings it shows.
     */
    static AlertDialog openPrivacySettings()
    {
        SettingsDialog settings = run(() -> DialogManager.getInstance().getDialog(SettingsDialog.class));
        // Settings are opened only when not already shown, so a second call in the same test
        // reuses the open dialog.
        if (!run(settings::isShown)) {
            SettingsTestSupport.openSettings();
        }
        Actor row = run(() -> {
            // Each row's title label is compared with the localized key text, so the match follows
            // the current language.
            for (Actor candidate : GameHarness.<Array<Actor>>field(settings, "rows")) {
                if (L.loc("dialog.settings.privacy_settings").equals(GameHarness.<Label>field(candidate, "title").getText().toString())) {
                    return candidate;
                }
            }
            // Thrown when no row's title matches, so a missing or renamed row stops the test with
            // this message.
            throw new AssertionError("no privacy row");
        });
        // count + 1 expects exactly one new dialog from the tap; with nothing recorded yet, it
        // waits for the first.
        int count = PrivacyTestSupport.shown.size();
        tap(row);
        return alertDialog(count + 1);
    }

    @Test
    public void privacyRowShowsThePrivacySettingsAndOpensThePolicy()
    {
        AlertDialog dialog = openPrivacySettings();

        assertEquals(text(PrivacyProperty.SETTINGS_TITLE), dialog.getTitle());
        assertEquals(text(PrivacyProperty.SETTINGS_MESSAGE), dialog.getMessage());
        List<String> buttons = dialog.getButtons().stream().map(DialogButton::getTitle).toList();
        assertEquals(List.of(text(PrivacyProperty.SETTINGS_READ_POLICY), text(PrivacyProperty.SETTINGS_CHANGE_CONSENT),
                text(PrivacyProperty.SETTINGS_PRIVACY_REQUESTS)), buttons);

        press(dialog, PrivacyProperty.SETTINGS_READ_POLICY);
        assertEquals(List.of(text(PrivacyProperty.PRIVACY_POLICY_LINK)), links);
        // Pressing the read-policy button must both open the link and close the settings dialog.
        assertFalse(dialog.isShown());
    }

    /**
     * The stored status becomes UNKNOWN, and as there was consent before, the data is deleted;
     * deleting again changes nothing more.
     */
    @Test
    public void stoppingDataProcessingForgetsTheConsentAndDeletesTheData()
    {
        List<DataProcessing> changes = new CopyOnWriteArrayList<>();
        // The listener collects each DataProcessing change, so the test can show that exactly one
        // DELETE is reported.
        run(() -> PrivacyManager.getInstance().setDataProcessingChangeListener(changes::add));

        press(openPrivacySettings(), PrivacyProperty.SETTINGS_CHANGE_CONSENT);
        // Counting from setUp's recording, dialog 1 is the privacy settings, 2 the consent change
        // choice and 3 the delete confirmation.
        press(alertDialog(2), PrivacyProperty.CHANGE_NO_DATA_PROCESSING);
        AlertDialog confirm = alertDialog(3);
        assertEquals(text(PrivacyProperty.DELETE_MESSAGE), confirm.getMessage());
        press(confirm, PrivacyProperty.DELETE_CONFIRM);

        assertFalse(run(PrivacyManager.getInstance()::hasConsent));
        assertEquals(List.of(DataProcessing.DELETE), changes);
        // The stored consent is read raw from the privacy preferences and must be JSON with the
        // status UNKNOWN.
        String stored = run(() -> Gdx.app.getPreferences("com.elvenex.picwords.privacy.prefs").getString("user_consent"));
        assertTrue(stored, stored.contains("\"status\":\"UNKNOWN\""));
        // Withdrawing again through the same dialogs must leave a single DELETE, because the
        // consent was already gone.
        PrivacyTestSupport.withdrawConsent();
        assertEquals(List.of(DataProcessing.DELETE), changes);
    }

    @Test
    public void privacyRequestMailsTheDeviceIdentifiersWhenAllowed()
    {
        press(openPrivacySettings(), PrivacyProperty.SETTINGS_PRIVACY_REQUESTS);
        press(alertDialog(2), PrivacyProperty.REQUEST_CONFIRM);
        AlertDialog identifiers = alertDialog(3);
        assertEquals(text(PrivacyProperty.REQUEST_IDENTIFIERS), identifiers.getMessage());
        press(identifiers, PrivacyProperty.REQUEST_CONFIRM);

        // The wait lets the mail link arrive after the press has returned.
        waitUntil(() -> links.size() == 1, 5);
        // Decoding with UTF-8 turns the link back into plain text, so the subject and the
        // newline-separated body lines can be matched.
        String mail = URLDecoder.decode(links.get(0), StandardCharsets.UTF_8);
        assertTrue(mail, mail.startsWith("mailto:" + text(PrivacyProperty.CONTACT_MAIL) + "?subject=[Privacy request] AppID: com.elvenex.picwords"));
        assertTrue(mail, mail.contains("ip: " + IPUtils.getIPAddress(true) + "\n"));
        // Both identifiers are expected as the text null in this run, directly after each other.
        assertTrue(mail, mail.contains("advertisingId: null\nfirebaseInstanceId: null"));

        // Declined identifiers: the mail has the app and user only.
        press(openPrivacySettings(), PrivacyProperty.SETTINGS_PRIVACY_REQUESTS);
        // Numbering continues from the first request, which used three dialogs: 4 is the settings
        // again, 5 the request confirmation and 6 the identifiers question, which is declined.
        press(alertDialog(5), PrivacyProperty.REQUEST_CONFIRM);
        press(alertDialog(6), PrivacyProperty.REQUEST_DECLINE);
        waitUntil(() -> links.size() == 2, 5);
        String plain = URLDecoder.decode(links.get(1), StandardCharsets.UTF_8);
        assertTrue(plain, plain.contains("app_id: com.elvenex.picwords\n"));
        assertFalse(plain, plain.contains("advertisingId"));
    }
}
