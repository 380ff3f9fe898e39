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

import com.badlogic.gdx.utils.Array;
import com.elvenex.picwords.GameHarness;
import com.elvenex.picwords.account.AccountData;
import com.elvenex.picwords.level.LevelManager;
import com.elvenex.picwords.progress.LevelProgress;
import com.elvenex.picwords.progress.PlayerProgress;
import com.elvenex.picwords.scene.LanguageButton;
import com.jalbevio.commons.localization.Language;
import com.jalbevio.commons.localization.Localization;
import com.jalbevio.commons.privacy.PrivacyManager;
import com.jalbevio.commons.scene.Label;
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
        waitUntil(() -> LevelManager.getInstance().getActiveLevelSet().getLanguage() == Language.EN, 10);
        toMainMenu();
    }

    @Test
    public void choosingGermanSwitchesTextsServicesAndLevelWords()
    {
        toMainMenu();
        SettingsDialog settings = openSettings();
        tap(run(() -> find(settings, LanguageButton.class)));
        LanguageSelectDialog select = waitShown(run(() -> DialogManager.getInstance().getDialog(LanguageSelectDialog.class)));
        Array<LanguageButton> buttons = field(select, "buttons");
        assertEquals(2, buttons.size);
        tap(run(() -> buttons.select(button -> button.getLanguage() == Language.DE).iterator().next()));

        waitUntil(() -> !select.isShown() && LevelManager.getInstance().getActiveLevelSet().getLanguage() == Language.DE, 10);
        run(() -> {
            assertEquals(Language.DE, Localization.getInstance().getLanguage());
            assertEquals("Einstellungen", GameHarness.<Label>field(settings, "titleLabel").getText().toString());
            assertEquals(Language.DE, field(PrivacyManager.getInstance(), "loadedLanguage"));
            assertEquals(Language.DE, field(AccountData.getInstance(), "language"));
            LevelProgress progress = PlayerProgress.getInstance().getLevelProgress();
            List<String> german = Arrays.asList(LevelManager.getInstance().getLevelData(Language.DE, progress.level()).getWords());
            List<String> english = Arrays.asList(LevelManager.getInstance().getLevelData(Language.EN, progress.level()).getWords());
            assertTrue(german.contains(progress.getWord(0)));
            assertFalse(english.contains(progress.getWord(0)));
        });
    }
}
