/*
 * Checks shared widgets and actions against the game that GameHarness starts once for the whole
 * class, passing each test body to run so that skin lookups, drawing and acting happen through the
 * harness. The tests share the app-wide AppSkin and AppBatch singletons and the global Pools
 * registry. One test registers an extra font named "two-pages" in the skin, and another clears the
 * Actor pool, so both leave that state behind for any later code.
 */
package com.jalbevio.commons.scene;

import static com.elvenex.picwords.GameHarness.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import com.elvenex.picwords.GameHarness;
import com.jalbevio.commons.graphics.AppBatch;
import com.jalbevio.commons.graphics.AppSkin;
import com.jalbevio.commons.scene.actions.Actions;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The shared widgets and actions, on the running game's skin and render thread.
 */
public class SceneWidgetsTest
{
    @BeforeClass
    public static void startGame()
    {
        GameHarness.start();
    }

    @Test
    public void labelHidesCharactersOnAFontOfTwoPages()
    {
        run(() -> {
            BitmapFont regular = AppSkin.getInstance().getFont("fonts/regular");
            Array<TextureRegion> pages = new Array<>(regular.getRegions());
            // Adding the first region again gives the copied font a second page, so its cache
            // keeps a separate vertex array for each page, and getVertices(0) reads page 0.
            pages.add(pages.first());
            AppSkin.getInstance().add("two-pages", new BitmapFont(regular.getData(), pages, false), BitmapFont.class);
            Label label = new Label("Hi", "two-pages", Color.WHITE);
            label.setInvisibleCharacters(0, 1);
            Batch batch = AppBatch.getInstance();
            batch.begin();
            try {
                // The cache vertices are read only after drawing; the finally block ends the
                // shared batch even if draw throws, so later tests do not find it still begun.
                label.draw(batch, 1f);
            }
            finally {
                batch.end();
            }
            // Each glyph takes 20 floats here (4 vertices of x, y, colour, u, v), so glyph i's
            // first colour sits at 20 * i + 2: index 2 for the hidden "H" and index 22 for the
            // visible "i".
            float[] vertices = label.getBitmapFontCache().getVertices(0);
            assertEquals(Color.CLEAR.toFloatBits(), vertices[2], 0f);
            assertNotEquals(Color.CLEAR.toFloatBits(), vertices[22], 0f);
        });
    }

    @Test
    public void labelKeepsItsScaleWhenNothingFits()
    {
        run(() -> {
            Label label = new Label("Hello");
            label.setFontScale(0.5f);
            // With a zero line width nothing fits, and the test expects the 0.5 scale set just
            // before to stay rather than be shrunk further.
            label.setLineWidth(0);
            assertEquals(0.5f, label.getFontScaleX(), 0f);
        });
    }

    @Test
    public void animationImageWithoutAnimationOrDrawablePlays()
    {
        // Passes as long as play returns without throwing when neither an animation nor a drawable
        // was ever set.
        run(() -> new AnimationImage().play());
    }

    @Test
    public void imageFadedBackToItsDrawableKeepsIt()
    {
        run(() -> {
            Drawable first = AppSkin.getInstance().getDrawable("fill");
            Image image = new Image(first);
            image.fadeDrawable(AppSkin.getInstance().getDrawable("play-icon"));
            // Acts 0.1 s into the first fade before fading back; after another full second the
            // image must hold the very same first instance, not a copy.
            image.act(0.1f);
            image.fadeDrawable(first);
            image.act(1f);
            assertSame(first, image.getDrawable());
        });
    }

    @Test
    public void freePoolFreesTheActorItRunsOn()
    {
        run(() -> {
            Pool<Actor> pool = Pools.get(Actor.class);
            // Clearing first leaves only the two actors freed below in the pool; obtain hands back
            // the most recently freed one first, so second comes out before first.
            pool.clear();
            Actor first = new Actor();
            Actor second = new Actor();
            first.addAction(Actions.freePool());
            first.act(0f);
            second.addAction(Actions.freePool());
            second.act(0f);
            assertSame(second, pool.obtain());
            assertSame(first, pool.obtain());
        });
    }
}
