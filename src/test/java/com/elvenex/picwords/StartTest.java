/*
 * Both tests use the one game GameHarness starts per JVM, so whichever runs first waits for
 * start-up and the other finds the game already running. Every check runs inside run, on the
 * render thread where the game's state lives, and a failed assertion there comes back from the
 * future as an AssertionError.
 */
package com.elvenex.picwords;

import static com.elvenex.picwords.GameHarness.field;
import static com.elvenex.picwords.GameHarness.run;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.elvenex.picwords.scene.dialogs.SettingsDialog;
import com.elvenex.picwords.screens.menu.MainMenuScreen;
import com.jalbevio.commons.graphics.AppSkin;
import com.jalbevio.commons.graphics.Assets;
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
            // start returns only once the active screen is a MainMenuScreen, and this assignment
            // relies on that.
            MainMenuScreen menu = ScreenManager.getInstance().getActiveScreen();
            assertTrue(AppSkin.getInstance().isSetup());
            assertNotNull(DialogManager.getInstance().getDialog(SettingsDialog.class));
            assertTrue(Navigation.getInstance().getNavigationBar().isVisible());
            for (String name : new String[] {"photo", "playButton", "bonusButton"}) {
                // The fields are read by reflection; hasParent shows each actor was added to the
                // menu, and the name labels which one failed.
                assertTrue(name, ((Actor) field(menu, name)).hasParent());
            }
        });
    }

    /**
     * An asset list of the form the splash loads: in a particle group, an effect without an atlas
     * takes its images from its own folder, whatever the effect before it names.
     */
    @Test
    public void aParticleEffectWithoutAnAtlasLoadsItsOwnImages()
    {
        GameHarness.start();
        run(() -> {
            Assets assets = Assets.getInstance();
            assets.load(Gdx.files.internal("particles/particles.xml"));
            assets.finishLoading();
            assertNotNull(assets.get("particles/atlas.p", ParticleEffect.class));
            assertNotNull(assets.get("particles/plain.p", ParticleEffect.class));
            // Null means nothing was queued as a dependency of plain.p.
            assertNull(assets.getDependencies("particles/plain.p"));
        });
    }
}
