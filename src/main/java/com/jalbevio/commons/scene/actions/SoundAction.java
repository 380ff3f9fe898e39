/*
 * Plays a track through AudioManager.getInstance() on its single act and then completes.
 */
package com.jalbevio.commons.scene.actions;

import com.jalbevio.commons.audio.AudioManager;
import com.badlogic.gdx.scenes.scene2d.Action;

public class SoundAction extends Action
{
    private String track;
    /**
     * -1 marks "no volume" and leads to the one-argument playSound. Any other value, including
     * other negatives, is passed on as the volume.
     */
    private float volume = -1.0f;

    @Override
    public boolean act(float delta)
    {
        if((volume != -1.0f))
            AudioManager.getInstance().playSound(track, volume);
        else
            AudioManager.getInstance().playSound(track);
        return true;
    }

    public String getTrack()
    {
        return track;
    }

    public float getVolume()
    {
        return volume;
    }

    @Override
    public void reset()
    {
        super.reset();
        track = null;
        volume = -1.0f;
    }

    public void setTrack(String track)
    {
        this.track = track;
    }

    public void setVolume(float volume)
    {
        this.volume = volume;
    }
}
