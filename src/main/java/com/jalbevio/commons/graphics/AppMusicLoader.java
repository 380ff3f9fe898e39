package com.jalbevio.commons.graphics;

import com.jalbevio.commons.audio.AudioManager;
import com.badlogic.gdx.assets.loaders.e_2;
import com.badlogic.gdx.assets.loaders.h_2;
import com.badlogic.gdx.audio.Music;

public class AppMusicLoader extends h_2 {

    public AppMusicLoader(e_2 resolver) {
        super(resolver);
    }

    /**
     * registerMusic runs in both the async and sync phases, so AudioManager may get the same
     * fileName twice for one load.
     */
    @Override
    public void loadAsync(com.badlogic.gdx.assets.e_2 manager, String fileName, com.badlogic.gdx.files.a_2 file, h_2.a_2 parameter) {
        super.loadAsync(manager, fileName, file, parameter);
        AudioManager.getInstance().registerMusic(fileName);
    }

    @Override
    public Music loadSync(com.badlogic.gdx.assets.e_2 manager, String fileName, com.badlogic.gdx.files.a_2 file, h_2.a_2 parameter) {
        Music music = super.loadSync(manager, fileName, file, parameter);
        AudioManager.getInstance().registerMusic(fileName);
        return music;
    }

}
