/*
 * Base for each app screen: it owns a scene2d Stage drawn with the shared batch, and an
 * InputMultiplexer that ScreenManager installs as the input processor when the screen becomes
 * active. Subclasses build actors in setupStage and place them in the layout hook. On resize, and
 * on the debug L key, Layout actors are laid out depth-first before that hook runs. Back and
 * Escape pop the screen through ScreenManager unless a dialog is open or navigation input is off.
 * Language changes reach every Localizable actor in the stage tree.
 */
package com.jalbevio.commons.screens;

import com.badlogic.gdx.math.Rectangle;

import com.jalbevio.commons.graphics.AppBatch;
import com.jalbevio.commons.graphics.Assets;
import com.jalbevio.commons.localization.Language;
import com.jalbevio.commons.localization.Localizable;
import com.jalbevio.commons.scene.Label;
import com.jalbevio.commons.scene.LabelDrawLayer;
import com.jalbevio.commons.scene.SingleTouchInputProcessor;
import com.jalbevio.commons.scene.dialogs.DialogManager;
import com.jalbevio.commons.util.Debug;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;

import com.badlogic.gdx.utils.viewport.ScreenViewport;

import com.badlogic.gdx.graphics.g2d.Batch;

import org.robovm.pods.Log;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.Layout;
import com.badlogic.gdx.utils.Array;

public abstract class AbstractScreen implements Screen, InputProcessor, Localizable, Transitioning {

    public final Assets assets;
    public final Batch batch;
    public final Stage stage;
    public final InputMultiplexer input;

    /**
     * Created by the first addLabel call and added to the stage at that moment, so it draws after
     * any actors added earlier; it stays null until then.
     */
    protected LabelDrawLayer labelDrawLayer;

    public AbstractScreen() {
        assets = Assets.getInstance();
        batch = AppBatch.getInstance();
        stage = new Stage(new ScreenViewport(), batch);

        // Sizes the root and its culling area to the current window before any subclass adds
        // actors.
        resizeStage(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());

        // With transform off, the root draws its children without pushing its own transform matrix
        // onto the batch.
        stage.getRoot().setTransform(false);

        // Events are offered in this order: single-touch filter, dialog stage, the manager's
        // overlay stage, this screen's handlers, then its own stage. Each handler here returns
        // false, so events still reach the stage.
        input = new InputMultiplexer(new SingleTouchInputProcessor(), DialogManager.getInstance().getStage(), ScreenManager.getInstance().getStage(), this, stage);
    }

    /**
     * Pre-order walk: a Localizable group is notified before its children, and groups are searched
     * even when they are not Localizable.
     */
    private void notifLanguageChanged(Actor actor, Language language) {
        if (actor instanceof Localizable) {
            ((Localizable) actor).onLanguageChanged(language);
        }

        if (actor instanceof Group) {
            for (Actor child : ((Group) actor).getChildren()) {
                notifLanguageChanged(child, language);
            }
        }
    }

    private void resizeStage(int width, int height) {
        stage.getRoot().setSize(width, height);
        // The culling rectangle is twice the window, centred on it. For 800x600 it becomes x=-400,
        // y=-300, 1600x1200, so actors partly or wholly just off-screen are still kept.
        stage.getRoot().setCullingArea(new Rectangle(-width / 2f, -height / 2f, width * 2, height * 2));
    }

    public abstract void setupStage();

    public void addAction(Action action) {
        stage.addAction(action);
    }

    public void addActor(Actor actor) {
        stage.addActor(actor);
    }

    public void addActors(Actor... actors) {
        for (Actor actor : actors) {
            stage.addActor(actor);
        }
    }

    /**
     * Returns the same label so a caller can create, register and assign it in one expression.
     */
    protected Label addLabel(Label label) {
        if (labelDrawLayer == null) {
            addActor(labelDrawLayer = new LabelDrawLayer());
        }

        labelDrawLayer.addLabel(label);

        return label;
    }

    @Override
    public void didHide() {

    }

    @Override
    public void didShow() {

    }

    /**
     * ScreenManager reads this after every push, change or pop to show or hide the navigation bar.
     * Override it to return false.
     */
    public boolean displaysNavigationBar() {
        return true;
    }

    public void dispose() {
        stage.dispose();
    }

    public boolean hasBannerAd() {
        return false;
    }

    @Override
    public void hide() {

    }

    @Override
    public boolean keyDown(int keycode) {
        // Back only pops while the navigation bar accepts touches and no dialog is open. At the
        // root screen the pop exits the app, except on iOS.
        if ((Navigation.getInstance().isInputEnabled()) && (keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE)) {
            if (!DialogManager.getInstance().isDialogShown()) {
                ScreenManager.getInstance().popScreen();
            }
        } else if (Debug.isDebugMode()) {
            if (keycode == Input.Keys.L) {
                layoutActors(stage.getActors());
                Navigation.getInstance().getNavigationBar().layout();
                layoutActors(Navigation.getInstance().getNavigationBar().getChildren());
                Debug.log("Refreshed layout!");
            } else if (keycode == Input.Keys.D) {
                // The second argument applies the toggle to every descendant, not just the root.
                stage.getRoot().setDebug(!stage.getRoot().getDebug(), true);
                Navigation.getInstance().getNavigationBar().setDebug(!Navigation.getInstance().getNavigationBar().getDebug(), true);
                Debug.log("Debug drawing toggled!");
            } else if (keycode == Input.Keys.I) {
                Log.log("Screen size: %dx%d", Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
                Log.log("Density: %f", Gdx.graphics.getDensity());

                long heapSize = Gdx.app.getJavaHeap();
                // Bytes are divided twice by 1024. For example, 52428800 bytes logs as 50.00 MB.
                Log.log("Java Heap: %.2f MB (%d bytes)", heapSize/1024f/1024f, heapSize);
                heapSize = Gdx.app.getNativeHeap();
                Log.log("Native Heap: %.2f MB (%d bytes)", heapSize/1024f/1024f, heapSize);
            }
        }
        // Returning false lets the multiplexer hand the same key on to this screen's stage.
        return false;
    }

    @Override
    public boolean keyTyped(char character) {
        return false;
    }

    @Override
    public boolean keyUp(int keycode) {
        return false;
    }

    /**
     * Empty hook that subclasses override to place actors for the given pixel size.
     */
    public void layout(int screenWidth, int screenHeight) {

    }

    /**
     * Children are laid out before their parent group's own layout, so a parent sees its
     * children's updated sizes.
     */
    protected void layoutActors(Array<Actor> actors) {
        for (Actor actor : actors) {
            if (actor instanceof Group) {
                layoutActors(((Group)actor).getChildren());
            }

            if (actor instanceof Layout) {
                ((Layout) actor).layout();
            }
        }
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        return false;
    }

    @Override
    public void onLanguageChanged(Language language) {
        notifLanguageChanged(stage.getRoot(), language);
    }

    @Override
    public void pause() {

    }

    /**
     * Does nothing if no label was ever added, and returns the label either way.
     */
    protected Label removeLabel(Label label) {
        if (labelDrawLayer != null) {
            labelDrawLayer.removeLabel(label);
        }

        return label;
    }

    @Override
    public void render(float delta) {
        // While a dialog is shown, stage.act(delta) is skipped for this screen, but stage.draw() still
        // runs every frame.
        if (!DialogManager.getInstance().isDialogShown()) {
            stage.act(delta);
        }
        stage.draw();
    }

    @Override
    public void resize(int width, int height) {
        if (stage != null) {
            resizeStage(width, height);

            // Order: actors first, then the subclass layout hook, then stage.getViewport().update(...) with the
            // new size.
            layoutActors(stage.getActors());

            layout(width, height);

            stage.getViewport().update(width, height, true);
        }
    }

    @Override
    public void resume() {

    }

    @Override
    public boolean scrolled(float amountX, float amountY) {
        return false;
    }

    @Override
    public void show() {

    }

    @Override
    public String toString() {
        return getClass().getName();
    }

    @Override
    public boolean touchCancelled(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        return false;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    @Override
    public void willHide() {

    }

    @Override
    public void willShow() {
        // Brings the label layer above actors added after the first label, so labels draw on top
        // once the screen is shown.
        if (labelDrawLayer != null) {
            labelDrawLayer.toFront();
        }
    }

    /**
     * Runs the layout hook with the current window size; ScreenManager.setupStage(Class) calls
     * this after setupStage.
     */
    public void layout() {
        layout(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
    }

}
