/*
 * Enumerates game sound effects, each paired with a lookup key and a playback volume exposed
 * through the AudioTrack interface; volume defaults to 1.0 and only LEVEL_WIN overrides it, at
 * 0.7.
 */
package com.elvenex.picwords.audio;

import com.elvenex.commons.audio.AudioTrack;

public enum GameAudioTrack implements AudioTrack {

    BONUS_WHEEL_NEEDLE("bonus_wheel_needle"),
    LETTER_PICKUP("letter_pickup"),
    LETTER_PUT_BOX("letter_put_box"),
    LETTER_PUT_SCREEN("letter_put_screen"),
    LETTER_WRONG( "letter_wrong"),
    LEVEL_WIN("level_win", 0.7f),
    WORD_WIN( "word_win");

    private String key;

    private float volume = 1.0f;

    /**
     * Leaves volume at its 1.0 field default.
     */
    GameAudioTrack(String key) {
        this.key = key;
    }

    GameAudioTrack(String key, float volume) {
        this.key = key;
        this.volume = volume;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public float getVolume() {
        return volume;
    }

}
