/*
 * Fixed audio track under the key "click" at full volume 1, backing the AudioTrack default click
 * constant.
 */
package com.elvenex.commons.audio;

/**
 * Default click sound.
 */
final class ClickAudioTrack implements AudioTrack {

    @Override
    public String getKey() {
        return "click";
    }

    @Override
    public float getVolume() {
        return 1f;
    }

}
