package com.elvenex.picwords;

import static com.elvenex.picwords.GameHarness.field;
import static com.elvenex.picwords.GameHarness.run;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.elvenex.picwords.scene.dialogs.SettingsDialog;
import com.elvenex.picwords.screens.menu.MainMenuScreen;
import com.jalbevio.commons.graphics.AppSkin;
import com.jalbevio.commons.scene.dialogs.DialogManager;
import com.jalbevio.commons.screens.Navigation;
import com.jalbevio.commons.screens.ScreenManager;

import org.junit.Test;

public class StartTest
{
    @Test
    public void splashHandsOverToTheMainMenu()
    {
        GameHarness.start();
        run(() -> {
            MainMenuScreen menu = ScreenManager.getInstance().getActiveScreen();
            assertTrue(AppSkin.getInstance().isSetup());
            assertNotNull(DialogManager.getInstance().getDialog(SettingsDialog.class));
            assertTrue(Navigation.getInstance().getNavigationBar().isVisible());
            for (String name : new String[] {"photo", "playButton", "bonusButton"}) {
                assertTrue(name, ((Actor) field(menu, name)).hasParent());
            }
        });
    }
}
