/*
 * Plays an audio track through the shared audio manager each time it acts and finishes at once.
 */
package com.elvenex.commons.scene.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.elvenex.commons.audio.AudioManager;
import com.elvenex.commons.audio.AudioTrack;

public class SoundAction extends Action {

    private AudioTrack track;
    /**
     * -1 means no volume was set, so act uses the manager's default playSound overload; reset
     * restores it for pooled reuse.
     */
    private float volume = -1;

    @Override
    public boolean act(float delta) {
        if (volume != -1) {
            AudioManager.getInstance().playSound(track, volume);
        } else {
            AudioManager.getInstance().playSound(track);
        }
        return true;
    }

    public AudioTrack getTrack() {
        return track;
    }

    public float getVolume() {
        return volume;
    }

    @Override
    public void reset () {
        super.reset ();
        track = null;
        volume = -1;
    }

    public void setTrack (AudioTrack track) {
        this.track = track;
    }

    public void setVolume (float volume) {
        this.volume = volume;
    }

}
