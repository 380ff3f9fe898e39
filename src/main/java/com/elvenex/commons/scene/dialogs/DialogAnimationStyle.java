/*
 * Selects how a dialog enters and leaves: by fading, by scaling from the centre, or instantly.
 */
package com.elvenex.commons.scene.dialogs;

public enum DialogAnimationStyle {
    Fade,
    Scale,
    None
}
