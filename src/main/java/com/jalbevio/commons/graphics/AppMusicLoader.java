/*
 * Loads music through libGDX's MusicLoader and passes each loaded asset's file name to
 * AudioManager's registerMusic. AssetManager runs loadAsync off the render thread and then
 * loadSync on it. Both are overridden, so one load reports the same name to AudioManager twice.
 */
package com.jalbevio.commons.graphics;

import com.jalbevio.commons.audio.AudioManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.MusicLoader;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.files.FileHandle;

public class AppMusicLoader extends MusicLoader {

    public AppMusicLoader(FileHandleResolver resolver) {
        super(resolver);
    }

    @Override
    public void loadAsync(AssetManager manager, String fileName, FileHandle file, MusicLoader.MusicParameter parameter) {
        super.loadAsync(manager, fileName, file, parameter);
        // Runs after super, so the name is only passed on once the parent loader has returned
        // without throwing.
        AudioManager.getInstance().registerMusic(fileName);
    }

    @Override
    public Music loadSync(AssetManager manager, String fileName, FileHandle file, MusicLoader.MusicParameter parameter) {
        Music music = super.loadSync(manager, fileName, file, parameter);
        // The Music comes from the parent loader; this override only adds the registration before
        // handing it back.
        AudioManager.getInstance().registerMusic(fileName);
        return music;
    }

}
