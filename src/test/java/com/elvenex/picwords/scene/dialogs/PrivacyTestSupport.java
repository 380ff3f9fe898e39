package com.elvenex.picwords.scene.dialogs;

import static com.elvenex.picwords.GameHarness.run;
import static com.elvenex.picwords.GameHarness.waitUntil;

import com.elvenex.picwords.GameHarness;
import com.elvenex.picwords.screens.menu.MainMenuScreen;
import com.jalbevio.commons.privacy.PrivacyManager;
import com.jalbevio.commons.privacy.PrivacyProperty;
import com.jalbevio.commons.scene.dialogs.DialogManager;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robovm.pods.dialog.AlertDialog;
import org.robovm.pods.dialog.DialogButton;

/**
 * Shared steps of the privacy tests: the native alert dialogs the privacy code shows are recorded
 * and answered here; consent is taken back and given again through the game's own code.
 */
final class PrivacyTestSupport
{
    static final List<AlertDialog> shown = new CopyOnWriteArrayList<>();

    private PrivacyTestSupport()
    {
    }

    /**
     * Starts the game and shows the main menu with no dialog.
     */
    static MainMenuScreen toMainMenu()
    {
        return GameHarness.showMainMenu();
    }

    /**
     * From now on native alert dialogs are recorded instead of shown.
     */
    static void recordAlertDialogs()
    {
        shown.clear();
        AlertDialog.setHandler(shown::add);
    }

    static String text(PrivacyProperty property)
    {
        return run(() -> PrivacyManager.getInstance().getPrivacyProperty(property));
    }

    /**
     * Waits for the count-th native dialog shown since recording began.
     */
    static AlertDialog alertDialog(int count)
    {
        waitUntil(() -> shown.size() >= count, 10);
        return shown.get(count - 1);
    }

    /**
     * Picks the button of the open dialog with the title, as the player does.
     */
    static void press(AlertDialog dialog, PrivacyProperty title)
    {
        String text = text(title);
        run(() -> {
            for (DialogButton button : dialog.getButtons()) {
                if (button.getTitle().equals(text)) {
                    dialog.press(button);
                    return;
                }
            }
            throw new AssertionError("no button " + text);
        });
    }

    /**
     * Takes consent back through the game's "stop data processing" dialogs.
     */
    static void withdrawConsent()
    {
        int count = shown.size();
        run(() -> PrivacyManager.getInstance().showConsentChangeDialog(null));
        press(alertDialog(count + 1), PrivacyProperty.CHANGE_NO_DATA_PROCESSING);
        press(alertDialog(count + 2), PrivacyProperty.DELETE_CONFIRM);
        waitUntil(() -> !PrivacyManager.getInstance().hasConsent(), 5);
    }

    /**
     * What PrivacyManager does once the platform's consent form could not be had: the game's own
     * consent dialog is shown instead.
     */
    static void useOwnConsentDialog()
    {
        run(() -> {
            Field field = PrivacyManager.class.getDeclaredField("showCustomConsentDialog");
            field.setAccessible(true);
            field.setBoolean(PrivacyManager.getInstance(), true);
            return null;
        });
    }

    /**
     * Hides every dialog and asks the platform again, which on the desktop gives consent at once
     * and switches back to its own form.
     */
    static void restoreConsent()
    {
        AlertDialog.setHandler(null);
        run(() -> {
            while (DialogManager.getInstance().isDialogShown()) {
                DialogManager.getInstance().hideDialog();
            }
            PrivacyManager.getInstance().setDataProcessingChangeListener(null);
            PrivacyManager.getInstance().setup();
        });
        waitUntil(() -> PrivacyManager.getInstance().hasConsent(), 5);
    }
}
