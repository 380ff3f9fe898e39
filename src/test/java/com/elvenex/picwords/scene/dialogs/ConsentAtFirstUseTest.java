/*
 * Checks the consent gate on the menu's play button when the game's own consent dialog stands in
 * for the platform form. setUp shows the menu, records native alert dialogs, withdraws consent and
 * forces the custom dialog. tearDown restores link opening and consent, then returns to the menu.
 * One test accepts consent. It checks the dialog texts, the opened links, the change to the game
 * and that a newly built PrivacyManager still has consent. The other test closes the dialog and
 * expects an alert, the same menu and no consent.
 */
package com.elvenex.picwords.scene.dialogs;

import static com.elvenex.picwords.GameHarness.field;
import static com.elvenex.picwords.GameHarness.run;
import static com.elvenex.picwords.GameHarness.tap;
import static com.elvenex.picwords.GameHarness.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elvenex.picwords.localization.L;
import com.elvenex.picwords.screens.game.GameScreen;
import com.elvenex.picwords.screens.menu.MainMenuScreen;
import com.jalbevio.commons.privacy.PrivacyManager;
import com.jalbevio.commons.privacy.PrivacyProperty;
import com.jalbevio.commons.scene.Label;
import com.jalbevio.commons.scene.TextButton;
import com.jalbevio.commons.scene.dialogs.DialogManager;
import com.jalbevio.commons.screens.ScreenManager;

import java.lang.reflect.Constructor;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * A main-menu button needs consent first; where the platform's form is unavailable the game's own
 * consent dialog asks.
 */
public class ConsentAtFirstUseTest
{
    private MainMenuScreen menu;
    private PrivacyConsentDialog consentDialog;

    @Before
    public void setUp()
    {
        menu = PrivacyTestSupport.toMainMenu();
        // Recording must be on before consent is withdrawn, because the withdrawal answers native
        // alert dialogs picked from that record.
        PrivacyTestSupport.recordAlertDialogs();
        PrivacyTestSupport.withdrawConsent();
        // The custom dialog is forced after the withdrawal, so the play tap meets this game's
        // dialog rather than the platform form.
        PrivacyTestSupport.useOwnConsentDialog();
        consentDialog = run(() -> DialogManager.getInstance().getDialog(PrivacyConsentDialog.class));
    }

    @After
    public void tearDown()
    {
        SettingsTestSupport.restoreLinks();
        PrivacyTestSupport.restoreConsent();
        PrivacyTestSupport.toMainMenu();
    }

    /**
     * The text of the dialog's label or button in the field.
     */
    private String text(String name)
    {
        return run(() -> {
            Object actor = field(consentDialog, name);
            // The field holds either a Label or a TextButton; both give their text as a char
            // sequence, turned into a String here.
            return (actor instanceof Label ? ((Label) actor).getText() : ((TextButton) actor).getText()).toString();
        });
    }

    @Test
    public void playAsksFirstAndTheAcceptedConsentIsStoredAcrossARestart() throws ReflectiveOperationException
    {
        tap(field(menu, "playButton"));
        SettingsTestSupport.waitShown(consentDialog);
        assertEquals(PrivacyTestSupport.text(PrivacyProperty.CONSENT_TITLE), text("title"));
        assertEquals(PrivacyTestSupport.text(PrivacyProperty.CONSENT_MESSAGE), text("message"));
        assertEquals(PrivacyTestSupport.text(PrivacyProperty.CONSENT_ACCEPT), text("consentButton"));

        // Recording starts just before the two taps, so the list holds the policy link and then
        // the terms link, in tap order.
        List<String> links = SettingsTestSupport.recordOpenedLinks();
        tap(field(consentDialog, "ppLink"));
        tap(field(consentDialog, "tosLink"));
        assertEquals(List.of(PrivacyTestSupport.text(PrivacyProperty.PRIVACY_POLICY_LINK),
                PrivacyTestSupport.text(PrivacyProperty.TERMS_OF_SERVICE_LINK)), links);

        tap(field(consentDialog, "consentButton"));
        waitUntil(() -> ScreenManager.getInstance().getActiveScreen() instanceof GameScreen, 10);
        assertFalse(run(consentDialog::isShown));
        assertTrue(run(PrivacyManager.getInstance()::hasConsent));

        // A new manager, as after a restart, reads the stored answer.
        Constructor<PrivacyManager> constructor = PrivacyManager.class.getDeclaredConstructor();
        // The private no-argument constructor is opened by reflection to build a second
        // PrivacyManager next to the singleton.
        constructor.setAccessible(true);
        assertTrue(run(() -> constructor.newInstance().hasConsent()));
    }

    @Test
    public void closingTheConsentDialogRefusesAndExplains()
    {
        tap(field(menu, "playButton"));
        SettingsTestSupport.waitShown(consentDialog);

        // Closing is the refusal path: no consent is stored, and the game stays on the menu.
        tap(field(consentDialog, "closeButton"));

        // Both parts must hold: the consent dialog is hidden and an AlertDialog is on top; its
        // title is then compared with the localized consent title.
        waitUntil(() -> !consentDialog.isShown() && SettingsTestSupport.topDialog() instanceof DialogManager.AlertDialog, 5);
        assertEquals(L.loc("dialog.consent.title"), run(() -> ((DialogManager.AlertDialog) SettingsTestSupport.topDialog()).getTitle()));
        assertTrue(run(() -> ScreenManager.getInstance().getActiveScreen() == menu));
        assertFalse(run(PrivacyManager.getInstance()::hasConsent));
    }
}
