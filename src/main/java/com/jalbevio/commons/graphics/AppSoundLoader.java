/*
 * Loads sounds through libGDX's SoundLoader and passes each loaded asset's file name to
 * AudioManager's registerSound. AssetManager runs loadAsync off the render thread and then
 * loadSync on it. Both are overridden, so one load reports the same name to AudioManager twice.
 */
package com.jalbevio.commons.graphics;

import com.jalbevio.commons.audio.AudioManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.SoundLoader;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.files.FileHandle;

public class AppSoundLoader extends SoundLoader {


    public AppSoundLoader(FileHandleResolver resolver) {
        super(resolver);
    }

    @Override
    public void loadAsync(AssetManager manager, String fileName, FileHandle file, SoundLoader.SoundParameter parameter) {
        super.loadAsync(manager, fileName, file, parameter);
        // Runs after super, so a load that throws is not registered.
        AudioManager.getInstance().registerSound(fileName);
    }

    @Override
    public Sound loadSync(AssetManager manager, String fileName, FileHandle file, SoundLoader.SoundParameter parameter) {
        Sound sound = super.loadSync(manager, fileName, file, parameter);
        // The Sound comes from the parent loader; this override only adds the registration before
        // returning it.
        AudioManager.getInstance().registerSound(fileName);
        return sound;
    }

}
