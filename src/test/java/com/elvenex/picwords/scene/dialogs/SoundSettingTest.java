/*
 * Checks the sound setting of the audio manager and the settings switch for it, using fake Sound
 * and Music assets placed straight into the asset manager. addAsset calls AssetManager's private
 * addAsset through reflection, so AudioManager finds the proxies under the snd/ paths. sound
 * counts the calls of one method, and music records whether it plays and at what volume. The tests
 * check three things: the switch toggles both the manager and the stored sound_on preference.
 * Plays asked for while sound is off are held back until it turns on. A delayed play applies its
 * volume, and repeated setLooping(true) calls start one loop.
 */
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
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.jalbevio.commons.audio.AudioManager;
import com.jalbevio.commons.graphics.Assets;
import com.jalbevio.commons.storage.StorageManager;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class SoundSettingTest
{
    @Test
    public void soundSwitchSilencesAndRestoresSounds()
    {
        toMainMenu();
        AtomicInteger plays = new AtomicInteger();
        run(() -> {
            // The asset path is snd/ plus the name plus .mp3; playSound below uses only the bare
            // name.
            addAsset("snd/sound-setting-test.mp3", Sound.class, sound("play", plays));
            // Sound starts on, so the first tap of the switch turns it off.
            AudioManager.getInstance().setSoundOn(true);
            return null;
        });
        Actor soundSwitch = rowControl(openSettings(), "dialog.settings.sound", "switchButton");

        tap(soundSwitch);
        run(() -> {
            assertFalse(AudioManager.getInstance().isSoundOn());
            // The default of true makes this assertion fail if the preference was never written.
            assertFalse(StorageManager.getInstance().getPreferences().getBoolean("sound_on", true));
            AudioManager.getInstance().playSound("sound-setting-test");
        });
        // The counter is read off the render thread after run returns; as an AtomicInteger, its
        // increments from the render thread are visible here.
        assertEquals(0, plays.get());

        tap(soundSwitch);
        run(() -> {
            assertTrue(AudioManager.getInstance().isSoundOn());
            AudioManager.getInstance().playSound("sound-setting-test");
        });
        // Exactly one play is counted: the one made after the switch turned sound back on.
        assertEquals(1, plays.get());
        toMainMenu();
    }

    private static void addAsset(String file, Class<?> type, Object asset) throws ReflectiveOperationException
    {
        // addAsset is private in AssetManager, hence getDeclaredMethod and setAccessible.
        Method addAsset = AssetManager.class.getDeclaredMethod("addAsset", String.class, Class.class, Object.class);
        addAsset.setAccessible(true);
        // Assets.getInstance() is the AssetManager the call is made on.
        addAsset.invoke(Assets.getInstance(), file, type, asset);
    }

    /**
     * A sound asset that counts the calls of the given name (play or loop).
     */
    private static Sound sound(String counted, AtomicInteger calls)
    {
        return (Sound) Proxy.newProxyInstance(Sound.class.getClassLoader(), new Class<?>[] {Sound.class}, (proxy, method, args) -> {
            if (method.getName().equals(counted)) {
                calls.incrementAndGet();
            }
            // In libGDX, play and loop return a long sound id, so long-returning methods get 0L;
            // every other method gets null.
            return method.getReturnType() == long.class ? 0L : null;
        });
    }

    /**
     * A music asset that keeps whether it plays and its volume.
     */
    private static Music music(AtomicBoolean playing, float[] volume)
    {
        // The state lives in the AtomicBoolean and the one-element array passed in, so the test
        // reads it without going through the proxy.
        return (Music) Proxy.newProxyInstance(Music.class.getClassLoader(), new Class<?>[] {Music.class}, (proxy, method, args) -> {
            switch (method.getName()) {
                case "play":
                    playing.set(true);
                    return null;
                case "pause":
                case "stop":
                    playing.set(false);
                    return null;
                case "isPlaying":
                    return playing.get();
                case "setVolume":
                    volume[0] = (Float) args[0];
                    return null;
                case "getVolume":
                    return volume[0];
                default:
                    // Other boolean methods, such as isLooping, answer false; a null there would
                    // fail when unboxed into a primitive result.
                    return method.getReturnType() == boolean.class ? false : null;
            }
        });
    }

    @Test
    public void delayedAndFadedPlaysWaitForTheSoundToBeOn()
    {
        toMainMenu();
        AtomicBoolean delayedMusic = new AtomicBoolean();
        AtomicBoolean fadedMusic = new AtomicBoolean();
        AtomicInteger sounds = new AtomicInteger();
        run(() -> {
            addAsset("snd/delayed-music-test.mp3", Music.class, music(delayedMusic, new float[] {1}));
            addAsset("snd/faded-music-test.mp3", Music.class, music(fadedMusic, new float[] {1}));
            addAsset("snd/delayed-sound-test.mp3", Sound.class, sound("play", sounds));
            AudioManager audio = AudioManager.getInstance();
            // Sound is off before any play is asked for, so all three plays must wait.
            audio.setSoundOn(false);
            audio.getMusic("delayed-music-test").playDelayed(0.5f, true);
            audio.getMusic("faded-music-test").fadeIn();
            audio.getSound("delayed-sound-test").playDelayed(0.5f);
            // One second of updates passes both 0.5 s delays, so a play held back only by its
            // delay would already have started.
            audio.update(1f);
            return null;
        });
        assertFalse(delayedMusic.get());
        assertFalse(fadedMusic.get());
        assertEquals(0, sounds.get());

        // Turning sound on starts both pieces of music at once, with no further update.
        run(() -> AudioManager.getInstance().setSoundOn(true));
        assertTrue(delayedMusic.get());
        assertTrue(fadedMusic.get());
    }

    @Test
    public void aDelayedPlayTakesItsVolumeAndOnlyTurningLoopOnStartsALoop()
    {
        toMainMenu();
        AtomicBoolean playing = new AtomicBoolean();
        float[] volume = {1};
        AtomicInteger loops = new AtomicInteger();
        run(() -> {
            addAsset("snd/volume-music-test.mp3", Music.class, music(playing, volume));
            addAsset("snd/loop-sound-test.mp3", Sound.class, sound("loop", loops));
            AudioManager audio = AudioManager.getInstance();
            audio.setSoundOn(true);
            // The delay is 0.5 s and the volume 0.3. After the 1 s update the music plays, and the
            // proxy has stored 0.3 in volume[0].
            audio.getMusic("volume-music-test").playDelayed(0.5f, 0.3f);
            audio.update(1f);

            // play, not loop, followed by setLooping(false), leaves the loop counter at 0.
            audio.getSound("loop-sound-test").play();
            audio.getSound("loop-sound-test").setLooping(false);
            return null;
        });
        assertTrue(playing.get());
        assertEquals(0.3f, volume[0], 0.001f);
        assertEquals(0, loops.get());

        run(() -> {
            // Two calls with true must start only one loop, as the count of 1 below requires.
            AudioManager.getInstance().getSound("loop-sound-test").setLooping(true);
            AudioManager.getInstance().getSound("loop-sound-test").setLooping(true);
        });
        assertEquals(1, loops.get());
    }
}
