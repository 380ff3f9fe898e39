package com.elvenex.commons.screens;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.scenes.scene2d.utils.Layout;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.elvenex.commons.graphics.AppBatch;
import com.elvenex.commons.graphics.Assets;
import com.elvenex.commons.localization.Language;
import com.elvenex.commons.localization.Localizable;
import com.elvenex.commons.scene.Label;
import com.elvenex.commons.scene.LabelDrawLayer;
import com.elvenex.commons.scene.SingleTouchInputProcessor;
import com.elvenex.commons.scene.dialogs.DialogManager;

/**
 * Base for every screen the ScreenManager holds. Each instance owns its stage and its input chain.
 * It is built by ScreenManager.registerScreen through a no-argument constructor.
 */
public abstract class AbstractScreen implements InputProcessor, Screen, Localizable, Transitioning {

	public final Stage stage;
	public final InputMultiplexer input;

	public final SpriteBatch batch;
	public final Assets assets;

	private LabelDrawLayer labelDrawLayer;

	public AbstractScreen() {
		assets = Assets.getInstance();
		batch = AppBatch.getInstance();
		// The stage takes its size from the current dimensions here. resize repeats the same steps
		// whenever they change.
		stage = new Stage(new ExtendViewport(Gdx.graphics.getWidth(), Gdx.graphics.getHeight()), batch);
		resizeStage(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		stage.getRoot().setTransform(false);

		// ScreenManager.getStage() stays null until setScreenHandler has run, so screens must be
		// registered after it.
		input = new InputMultiplexer(
				new SingleTouchInputProcessor(),
				DialogManager.getInstance().getStage(),
				ScreenManager.getInstance().getStage(),
				this,
				stage
		);
	}

	/**
	 * Notifies all children that implement {@link Localizable} of a language change.
	 *
	 * @param actor     group to search
	 * @param language  language that changed
	 */
	private void notifLanguageChanged(Actor actor, Language language) {
		// The walk is depth first, so a Localizable group is told before its own children.
		if(actor instanceof Localizable)
			((Localizable) actor).onLanguageChanged(language);

		if(actor instanceof Group) {
			Group group = (Group) actor;
			for(Actor child : group.getChildren()) {
				notifLanguageChanged(child, language);
			}
		}
	}

	private void resizeStage(int width, int height) {
		stage.getRoot().setSize(width, height);
		// The culling area starts half a screen outside each edge and is twice the size. For
		// example, 800x480 gives -400, -240, 1600, 960.
		stage.getRoot().setCullingArea(new com.badlogic.gdx.math.Rectangle(-(width * .5f), -(height * .5f), width * 2f, height * 2f));
	}

	/**
	 * Adds an actor to the root stage of this screen.
	 *
	 * @param actor the actor to add
	 */
	public void addActor(Actor actor) {
		stage.addActor(actor);
	}

	/**
	 * Adds a list of actors to the root stage.
	 *
	 * @param actors the list of actors to add
	 */
	public void addActors(Actor ... actors) {
		for(Actor actor : actors) {
			stage.addActor(actor);
		}
	}

	/**
	 * Adds a label to the label layer, creating the layer on first use.
	 *
	 * @param label the label to add
	 * @return the added label
	 */
	protected Label addLabel(Label label) {
		// The layer is created and added only once. Later labels join the same layer.
		if(labelDrawLayer == null) {
			labelDrawLayer = new LabelDrawLayer();
			addActor(labelDrawLayer);
		}
		labelDrawLayer.addLabel(label);
		return label;
	}

	@Override
	public void didHide() { }

	@Override
	public void didShow() { }

	/**
	 * Default to true. If this screen does not use the navigation bar at the top, this method should be overridden in subclass.
	 *
	 * @return whether or not the screen displays a navigation bar.
	 */
	public boolean displaysNavigationBar() {
		return true;
	}

	public void dispose() {
		stage.dispose();
	}

	/**
	 * Default to false.
	 *
	 * @return whether or not the screen shows a banner ad.
	 */
	public boolean hasBannerAd() {
		return false;
	}

	@Override
	public void hide() { }

	@Override
	public boolean keyDown(int keycode) {
		// Back and Escape pop only while the navigation bar accepts touches and no dialog is open.
		// The key is never reported as handled, even after a pop.
		if(Navigation.getInstance().isInputEnabled()) {
			switch(keycode) {
				case 4:   //Back
				case 131: //Escape
					if(!DialogManager.getInstance().isDialogShown()) {
						ScreenManager.getInstance().popScreen();
					}
					break;
			}
		}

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
	 * Hook called after setupStage and on every resize with the new size. It does nothing unless
	 * overridden.
	 */
	public void layout(int screenWidth, int screenHeight) {

	}

	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		return false;
	}

	@Override
	public void onLanguageChanged(Language language) {
		// Starts from the stage root, so every Localizable actor on this screen is reached.
		notifLanguageChanged(stage.getRoot(), language);
	}

	@Override
	public void pause() { }

	/**
	 * Acts the stage unless a dialog is shown, then draws it.
	 *
	 * @param delta the time in between frames
	 */
	@Override
	public void render(float delta) {
		// Transitions run as actions on this stage, so they also wait while a dialog is shown.
		if(!DialogManager.getInstance().isDialogShown()) {
			stage.act(delta);
		}
		stage.draw();
	}

	@Override
	public void resize(int width, int height) {
		if(stage != null) {
			resizeStage(width, height);
			// The stage is resized before layout so that layout reads the new size.
			layout(width, height);

			//Notify relevant actors of a resize
			for(Actor child : stage.getRoot().getChildren()) {
				// Only direct children of the root are visited here. Nested groups are not.
				if(child instanceof Layout) {
					((Layout) child).layout();
				}
			}

			//Update the viewport
			ExtendViewport viewport = (ExtendViewport) stage.getViewport();
			viewport.setMinWorldWidth(width); //set virtual width
			viewport.setMinWorldHeight(height); //set virtual height
			viewport.update(width, height, true);
		}
	}

	@Override
	public void resume() { }

	@Override
	public boolean scrolled(int amount) {
		return false;
	}

	/**
	 * Called by {@link ScreenManager#setupStages()} to build the stage contents.
	 */
	public abstract void setupStage();

	@Override
	public void show() { }

	public String toString() {
		return getClass().getName();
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
	public void willHide() { }

	@Override
	public void willShow() {
		if(labelDrawLayer != null) {
			// Moving the layer to the front on every show keeps labels above actors added after
			// it.
			labelDrawLayer.toFront();
		}
	}
}
