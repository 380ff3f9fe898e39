package com.jalbevio.commons.graphics;

import com.jalbevio.commons.audio.AudioManager;
import com.badlogic.gdx.assets.loaders.e_2;
import com.badlogic.gdx.assets.loaders.m_2;
import com.badlogic.gdx.audio.Sound;

public class AppSoundLoader extends m_2 {


    public AppSoundLoader(e_2 resolver) {
        super(resolver);
    }

    /**
     * registerSound runs in both the async and sync phases, so AudioManager may get the same
     * fileName twice for one load.
     */
    @Override
    public void loadAsync(com.badlogic.gdx.assets.e_2 manager, String fileName, com.badlogic.gdx.files.a_2 file, m_2.a_2 parameter) {
        super.loadAsync(manager, fileName, file, parameter);
        AudioManager.getInstance().registerSound(fileName);
    }

    @Override
    public Sound loadSync(com.badlogic.gdx.assets.e_2 manager, String fileName, com.badlogic.gdx.files.a_2 file, m_2.a_2 parameter) {
        Sound sound = super.loadSync(manager, fileName, file, parameter);
        AudioManager.getInstance().registerSound(fileName);
        return sound;
    }

}
