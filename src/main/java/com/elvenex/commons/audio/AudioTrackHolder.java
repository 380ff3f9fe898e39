/*
 * Declares an empty public class with no fields or methods.
 */
package com.elvenex.commons.audio;

public class AudioTrackHolder {

}
