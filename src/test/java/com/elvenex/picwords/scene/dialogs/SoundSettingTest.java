package com.elvenex.picwords.scene.dialogs;

import static com.elvenex.picwords.GameHarness.run;
import static com.elvenex.picwords.GameHarness.tap;
import static com.elvenex.picwords.scene.dialogs.SettingsTestSupport.openSettings;
import static com.elvenex.picwords.scene.dialogs.SettingsTestSupport.rowControl;
import static com.elvenex.picwords.scene.dialogs.SettingsTestSupport.toMainMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.jalbevio.commons.audio.AudioManager;
import com.jalbevio.commons.graphics.Assets;
import com.jalbevio.commons.storage.StorageManager;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class SoundSettingTest
{
    @Test
    public void soundSwitchSilencesAndRestoresSounds()
    {
        toMainMenu();
        AtomicInteger plays = new AtomicInteger();
        Sound counting = (Sound) Proxy.newProxyInstance(Sound.class.getClassLoader(), new Class<?>[] {Sound.class}, (proxy, method, args) -> {
            if (method.getName().equals("play")) {
                plays.incrementAndGet();
            }
            return method.getReturnType() == long.class ? 0L : null;
        });
        run(() -> {
            Method addAsset = AssetManager.class.getDeclaredMethod("addAsset", String.class, Class.class, Object.class);
            addAsset.setAccessible(true);
            addAsset.invoke(Assets.getInstance(), "snd/sound-setting-test.mp3", Sound.class, counting);
            AudioManager.getInstance().setSoundOn(true);
            return null;
        });
        Actor soundSwitch = rowControl(openSettings(), "dialog.settings.sound", "switchButton");

        tap(soundSwitch);
        run(() -> {
            assertFalse(AudioManager.getInstance().isSoundOn());
            assertFalse(StorageManager.getInstance().getPreferences().getBoolean("sound_on", true));
            AudioManager.getInstance().playSound("sound-setting-test");
        });
        assertEquals(0, plays.get());

        tap(soundSwitch);
        run(() -> {
            assertTrue(AudioManager.getInstance().isSoundOn());
            AudioManager.getInstance().playSound("sound-setting-test");
        });
        assertEquals(1, plays.get());
        toMainMenu();
    }
}
