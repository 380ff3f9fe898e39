/*
 * Checks on level 1 that a tap on the photo zooms it in to the image's maxScale and that the next
 * tap zooms it back to scale 1. The zoomedIn flag changes at the tap, but the scale only reaches
 * its end value after the photo's actions finish, so the test waits between the two checks.
 */
package com.elvenex.picwords.screens.game;

import static com.elvenex.picwords.GameHarness.field;
import static com.elvenex.picwords.GameHarness.run;
import static com.elvenex.picwords.GameHarness.tap;
import static com.elvenex.picwords.GameHarness.waitUntil;
import static com.elvenex.picwords.screens.game.PlayTestSupport.leaveToMenu;
import static com.elvenex.picwords.screens.game.PlayTestSupport.play;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;

import org.junit.After;
import org.junit.Test;

public class ZoomPhotoTest
{
    @After
    public void backToTheMenu()
    {
        leaveToMenu();
    }

    @Test
    public void aTapOnThePhotoZoomsInAndTheNextZoomsOut()
    {
        GameScreen game = play(1, 100);
        ZoomableLevelPhotoImage image = field(game, "levelPhoto");
        Actor photo = field(image, "photo");

        tap(photo);
        // The flag is already set right after the tap, while the scale is still animating.
        assertTrue(run(() -> (boolean) field(image, "zoomedIn")));
        waitUntil(() -> !photo.hasActions(), 5);
        // Once zoomed in, the scale must equal maxScale exactly and be above 1.
        run(() -> assertTrue(photo.getScaleX() > 1 && photo.getScaleX() == (float) field(image, "maxScale")));

        tap(photo);
        assertFalse(run(() -> (boolean) field(image, "zoomedIn")));
        waitUntil(() -> !photo.hasActions(), 5);
        // Zooming out brings the scale back to exactly 1.
        run(() -> assertTrue(photo.getScaleX() == 1));
    }
}
