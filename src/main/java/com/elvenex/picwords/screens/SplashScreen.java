/*
 * Loading screen that shows a background, a logo and a progress bar while the game's assets load.
 * show first loads the small splash atlas synchronously, builds the background, logo and progress
 * bar from it, then queues the game assets listed in assets.xml. Each render eases the bar towards
 * the loading progress and, unless the app is paused, advances the loader; when loading completes,
 * the completion handler runs once. The splash atlas is unloaded when the screen is hidden.
 */
package com.elvenex.picwords.screens;

import com.badlogic.gdx.math.Interpolation;

import com.jalbevio.commons.graphics.drawables.ScaledNinePatch;
import com.jalbevio.commons.graphics.drawables.ScaledNinePatchDrawable;
import com.jalbevio.commons.scene.Image;
import com.jalbevio.commons.scene.ProgressBar;
import com.jalbevio.commons.screens.AbstractScreen;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Align;

public class SplashScreen extends AbstractScreen
{
    private static final String TEXTURE_ATLAS_PATH = "img/splash.atlas";

    private Image background;
    private boolean finished;
    private Image logo;
    private boolean paused;
    /**
     * Displayed progress, eased towards the loader's progress and kept within 0.9 of the bar.
     */
    private float   percent;
    private ProgressBar progressBar;
    /**
     * No-op default, so finishing works even if setCompletionHandler is never called.
     */
    private Runnable    completion = () ->
    {
    };

    private void layoutBackground()
    {
        // The image is sized to the screen width first; if it then falls short of the screen
        // height, it is resized by height instead.
        background.setSizeX(1, -1);
        if (background.getHeight() < Gdx.graphics.getHeight()) background.setSizeX(-1, 1);
        background.setPositionX(0.5f, 0.5f, Align.center);
    }

    private void layoutLogo()
    {
        if (logo != null)
        {
            logo.setSizeX(Gdx.graphics.getWidth() * 0.92f, -1);
            logo.setPositionX(0.5f, 0.5f, Align.center);
        }
    }

    private void layoutProgressBar()
    {
        if (progressBar != null)
        {
            progressBar.setSizeX(0.5f, 0.04f);
            progressBar.setPositionX(0.5f, 0.17f, Align.center);
        }
    }

    private void loadGameAssets()
    {
        assets.load(Gdx.files.internal("assets.xml"));
    }

    private void loadSplashScreenAssets()
    {
        assets.load(TEXTURE_ATLAS_PATH,
               TextureAtlas.class);
        // Blocks until the splash atlas is loaded, because setupSplashScreen reads it right after.
        assets.finishLoading();
    }

    private void setupSplashScreen()
    {
        TextureAtlas atlas = assets.get(TEXTURE_ATLAS_PATH,
                                      TextureAtlas.class);

        background = new Image(atlas.findRegion("splash-background"));
        addActor(background);
        layoutBackground();

        logo = new Image(atlas.findRegion("splash-logo"));
        addActor(logo);
        layoutLogo();

        ScaledNinePatch progressPatch = new ScaledNinePatch(atlas.findRegion("splash-progress-progress"));
        ScaledNinePatch backgroundPatch = new ScaledNinePatch(atlas.findRegion("splash-progress-background"));
        ProgressBar.ProgressBarStyle progressBarStyle = new ProgressBar.ProgressBarStyle(new ScaledNinePatchDrawable(backgroundPatch),
                                                           new ScaledNinePatchDrawable(progressPatch),
                                                           null);
        progressBar = new ProgressBar(progressBarStyle);
        addActor(progressBar);
        layoutProgressBar();
    }

    private void unloadResources()
    {
        // Only the splash atlas is released; the game assets queued in loadGameAssets stay loaded.
        assets.unload(TEXTURE_ATLAS_PATH);
    }

    @Override
    public void didHide()
    {
        super.didHide();
        unloadResources();
    }

    @Override
    public boolean displaysNavigationBar()
    {
        return false;
    }

    @Override
    public void layout(int width, int height)
    {
        super.layout(width, height);

        // layout background only if stage has been set up
        if (background != null)
        {
            layoutBackground();
            layoutLogo();
        }
        // Left outside the check because layoutProgressBar tests progressBar itself.
        layoutProgressBar();
    }

    @Override
    public void pause()
    {
        paused = true;
        super.pause();
    }

    @Override
    public void render(float delta)
    {
        super.render(delta);

        if (!finished)
        {
            // Moves halfway from the shown value towards 90% of the real progress each frame:
            // starting at 0 with the loader at 50%, the target is 0.45 and the bar shows 0.225,
            // then 0.3375, and so on.
            percent = Interpolation.linear.apply(percent,
                               assets.getProgress() * 0.9f,
                               0.5f);
            setProgress(percent, true);

            if (!paused)
            {
                // update advances loading and returns true once every queued asset is loaded; it
                // is skipped while paused.
                if (assets.update())
                {
                    finished = true;
                    // Snaps the bar to the 0.9 ceiling without animation before the handler runs;
                    // the finished flag stops any further easing and loading.
                    setProgress(0.9f, false);
                    completion.run();
                }
            }
        }
    }

    @Override
    public void resume()
    {
        paused = false;
        super.resume();
    }

    public void setCompletionHandler(Runnable runnable)
    {
        completion = runnable;
    }

    /**
     * Needs the progress bar built in setupSplashScreen, so it works only after show.
     */
    public void setProgress(float progress,
            boolean animated)
    {
        progressBar.setProgress(progress, animated);
    }

    /**
     * Empty because the splash actors depend on the atlas that show loads.
     */
    @Override
    public void setupStage()
    {

    }

    @Override
    public void show()
    {
        super.show();

        loadSplashScreenAssets();
        setupSplashScreen();
        loadGameAssets();
    }
}
