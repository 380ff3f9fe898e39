package com.elvenex.commons.screens;

import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.elvenex.commons.graphics.AppBatch;
import com.elvenex.commons.localization.Language;
import com.elvenex.commons.localization.Localizable;

import java.util.Iterator;

/**
 * Singleton holding one instance per registered screen class and a stack of visited screens.
 * setScreenHandler must run before any navigation, since it creates the stage and the
 * transitioner.
 */
public class ScreenManager implements Localizable {

	/**
	 * Used to make transitions happen on the screen.
	 */
	private Transitioner transitioner;

	/**
	 * Stores instances of all registered screens.
	 */
	final private ObjectMap<Class<? extends AbstractScreen>, AbstractScreen> screens;

	/**
	 * Pointer to the game.
	 */
	private Game screenHandler;

	/**
	 * Stores the order of the screens the user has navigated to in a stack format.
	 */
	final private Array<ScreenGraphAction> graph;

	private final static ScreenManager instance = new ScreenManager();

	private Stage stage;

	private ScreenManager() {
		super();
		screens = new ObjectMap<>();
		graph = new Array<>();
	}

	/**
	 * Holds the singleton instance of this class.
	 *
	 * @return the singleton instance
	 */
	public static ScreenManager getInstance() {
		return instance;
	}

	/**
	 * A screen changing action used to modify the screen graph.
	 *
	 * @param action        Action to perform on the graph
	 * @param screenClass   The next screen to display
	 * @param transition    The transition to display upon invoking this method
	 * @param <T>           Should always extend {@link AbstractScreen}
	 * @return              Reference to the target screen, or null when popping or if the screen isn't registered.
     */
	private <T extends AbstractScreen> T graphAction(GraphActionType action, Class<T> screenClass, Transition transition) {
		// A null class comes only from pops. A class that is not registered makes the call do
		// nothing and return null.
		final AbstractScreen screen = screenClass != null ? getScreen(screenClass) : null;
		if(screen != null || screenClass == null) {
			// Popping the last entry never empties the stack. On iOS it throws; elsewhere it calls
			// exit and leaves the stack as it is.
			if(action == GraphActionType.POP && graph.size <= 1) {
				if(Gdx.app.getType() == ApplicationType.iOS) {
					throw new UnsupportedOperationException("Cannot popScreen screen when there are no more screens in the graph!");
				} else {
					Gdx.app.exit();
				}
			} else {
				// The first screen is shown directly with no animation. Its transition is stored
				// for later pops.
				if(graph.size == 0) {
					graph.add(new ScreenGraphAction(screen, transition));
					screenHandler.setScreen(screen);
				} else {
					final ScreenGraphAction screenGraphAction = graph.peek();
					switch (action) {
						case CHANGE:
							// CHANGE replaces the top but keeps the old entry's transition, so
							// popping back still plays the transition that first reached this
							// depth.
							graph.clear();
							graph.add(new ScreenGraphAction(screen, screenGraphAction.transition));
							transitioner.transition(screenGraphAction.screen, screen, transition);
							break;
						case PUSH:
							graph.add(new ScreenGraphAction(screen, transition));
							transitioner.transition(screenGraphAction.screen, screen, transition);
							break;
						case POP:
							graph.pop();
							// With no transition given, the popped entry's transition is replayed
							// and the last argument is true. A given transition is passed with
							// false.
							transitioner.transition(screenGraphAction.screen, graph.peek().screen, transition == null ?  screenGraphAction.transition : transition, transition == null);
							break;
					}
				}
				// The bar follows whatever screen is now on top. The back button shows only when
				// there is an entry to pop back to.
				final AbstractScreen visibleScreen = action == GraphActionType.POP ? graph.peek().screen : screen;
				if(visibleScreen != null) {
					if(visibleScreen.displaysNavigationBar()) {
						Navigation navigation = Navigation.getInstance();
						navigation.show();
						if(graph.size <= 1) {
							navigation.hideBackButton();
						} else {
							navigation.showBackButton();
						}
					} else {
						Navigation.getInstance().hide();
					}
				}
			}
		}
		return (T) screen;
	}

	/**
	 * Propagates layout calls.
	 *
	 * @param screenWidth
     * @param screenHeight
     */
	private void layout(int screenWidth, int screenHeight) {
		// The size arguments are unused. Only the navigation bar is laid out.
		if(Navigation.getInstance().getNavigationBar() != null) {
			Navigation.getInstance().getNavigationBar().layout();
		}
	}

	/**
	 * Notifies all children that implement {@link Localizable} of a language change.
	 *
	 * @param actor     group to search
	 * @param language  language that changed
	 */
	private void notifLanguageChanged(com.badlogic.gdx.scenes.scene2d.Actor actor, Language language) {
		if(actor instanceof Localizable)
			((Localizable) actor).onLanguageChanged(language);

		if(actor instanceof Group) {
			Group group = (Group) actor;
			for(com.badlogic.gdx.scenes.scene2d.Actor child : group.getChildren()) {
				notifLanguageChanged(child, language);
			}
		}
	}

	private void resizeStage(int width, int height) {
		stage.getRoot().setSize(width, height);
		stage.getRoot().setCullingArea(new Rectangle(-(width * .5f), -(height * .5f), width * 2f, height * 2f));
	}

	private void setupStage() {
		// setNavigationBar must have been called first, or nothing useful is added.
		stage.addActor(Navigation.getInstance().getNavigationBar());
	}

	/**
	 * Replaces the current screen with the new one. Swipe left is the default transition.
	 *
	 * @param screenClass Class to extract the screen from.
	 *
	 * @return            Reference to the screen class.
	 */
	public <T extends AbstractScreen> T changeScreen(Class<T> screenClass) {
		return changeScreen(screenClass, Transition.swipeLeft);
	}

	/**
	 * Replaces the current screen with the new one.
	 *
	 * @param screenClass Class to extract from.
	 * @param transition  Transition parameters.
	 *
	 * @return            Reference to the screen class.
	 */
	public <T extends AbstractScreen> T changeScreen(Class<T> screenClass, Transition transition) {
		return graphAction(GraphActionType.CHANGE, screenClass, transition);
	}

	public void disableInput() {
		Gdx.input.setInputProcessor(null);
	}

	public void dispose() {
		// Disposes every registered screen, shown or not, before the manager stage.
		Iterator<AbstractScreen> iterator = screens.values().iterator();
		while(iterator.hasNext()) {
			iterator.next().dispose();
		}
		stage.dispose();
	}

	public void enableInput() {
		// During a transition, input goes to the target screen, not the one leaving.
		Gdx.input.setInputProcessor(getActiveScreen().input);
	}

	/**
	 * Gets the active screen: the transition target while transitioning, otherwise the top of the stack.
	 *
	 * @return The currently active screen.
	 */
	public <T extends AbstractScreen> T getActiveScreen() {
		// Returns null when nothing has been shown and no transition is running.
		return (T) (transitioner != null && transitioner.isTransitioning() && transitioner.to != null ? transitioner.to :
				(graph.size > 0 ? graph.peek().screen : null));
	}

	public Array<ScreenGraphAction> getGraph() {
		return graph;
	}

	/**
	 * Retrieve a screen by generic parameter.
	 *
	 * @param screenClass Class instance to extract.
	 *
	 * @return The screen from a screen's class.
	 */
	public <T extends AbstractScreen> T getScreen(Class<T> screenClass) {
		return (T) screens.get(screenClass);
	}

	public Stage getStage() {
		return stage;
	}

	@Override
	public void onLanguageChanged(Language language) {
		//Notify changes for each screen in our data table
		Iterator<AbstractScreen> iterator = screens.values().iterator();
		// Every registered screen is told, including hidden ones, so each is current when it shows
		// again.
		while(iterator.hasNext()) {
			iterator.next().onLanguageChanged(language);
		}
		notifLanguageChanged(stage.getRoot(), language);
	}

	/**
	 * Pops a screen off the stack until we run out of screens.
	 *
	 * @return Always null.
	 */
	public <T extends AbstractScreen> T popScreen() {
		return graphAction(GraphActionType.POP, null, null);
	}

	/**
	 * Pops a screen off the stack until we run out of screens.
	 *
	 * @param transition Transition info object
	 * @return      Always null.
	 */
	public <T extends AbstractScreen> T popScreen(Transition transition) {
		return graphAction(GraphActionType.POP, null, transition);
	}

	/**
	 * Pushes to a screen adding it onto the stack. Change the active screen via a push method with swipe left transition.
	 *
	 * @param screenClass Class to extract.
	 *
	 * @return            Reference to the pushed screen.
	 */
	public <T extends AbstractScreen> T pushScreen(Class<T> screenClass) {
		return pushScreen(screenClass, Transition.swipeLeft);
	}

	/**
	 * Pushes to a screen adding it onto the stack. Change the active screen via a push method with a transition.
	 *
	 * @param screenClass Screen class to extract.
	 * @param transition  Transition parameters.
	 * @return            Reference to the pushed screen.
	 */
	public <T extends AbstractScreen> T pushScreen(Class<T> screenClass, Transition transition) {
		return graphAction(GraphActionType.PUSH, screenClass, transition);
	}

	/**
	 * Registers an instance of a screen to be active. Does not make it the active screen.
	 *
	 * @param screenClass Screen class to be registered. The screen instance is saved by its class.
	 */
	public <T extends AbstractScreen> void registerScreen(Class<T> screenClass) {
		//Make sure screen hasn't been initialized.
		if(getScreen(screenClass) == null) {
			try {
				// The screen needs an accessible no-argument constructor. On failure the trace is
				// printed and the class stays unregistered, so navigating to it later returns
				// null.
				screens.put(screenClass, screenClass.newInstance());
			} catch(InstantiationException | IllegalAccessException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Runs {@link #registerScreen(Class)} on a list of {@link AbstractScreen} objects.
	 *
	 * @param screenClasses     The Class list to iterate over.
	 */
	@SafeVarargs
	public final void registerScreens(Class<? extends AbstractScreen> ... screenClasses) {
		for(Class<? extends AbstractScreen> screenClass : screenClasses) {
			registerScreen(screenClass);
		}
	}

	/**
	 * Add a transition listener.
	 *
	 * @param listener
     */
	public void registerTransitionListener(TransitionListener listener) {
		// Requires setScreenHandler first, since the transitioner is created there.
		transitioner.addListener(listener);
	}

	/**
	 * Acts and draws the manager stage.
	 *
	 * @param delta         the time in between frames
	 */
	public void render(float delta) {
		stage.act(delta);
		stage.draw();
	}

	/**
	 * Resizes the manager stage, lays out the navigation bar and updates the viewport.
	 *
	 * @param width
	 * @param height
     */
	public void resize(int width, int height) {
		if(stage != null) {
			resizeStage(width, height);
			layout(width, height);

			//Update the viewport
			com.badlogic.gdx.utils.viewport.ExtendViewport viewport = (com.badlogic.gdx.utils.viewport.ExtendViewport) stage.getViewport();
			viewport.setMinWorldWidth(width); //set virtual width
			viewport.setMinWorldHeight(height); //set virtual height
			viewport.update(width, height, true);
		}
	}

	/**
	 * Shows the screen at once, with no transition and no navigation bar update. Its entry records
	 * Transition.none.
	 */
	public <T extends AbstractScreen> T setActiveScreen(Class<T> screenClass) {
		final AbstractScreen screen = getScreen(screenClass);
		if(screen != null) {
			screenHandler.setScreen(screen);
			graph.clear();
			graph.add(new ScreenGraphAction(screen, Transition.none));
		}
		return (T) screen;
	}

	/**
	 * Set's the pointer to the game variable passed in.
	 *
	 * @param gameState Pointer to the game.
	 */
	public void setScreenHandler(Game gameState) {
		// Calling this again builds a new stage and transitioner. Listeners added to the old
		// transitioner stay with it.
		this.screenHandler = gameState;

		//Set up stage and viewport
		stage = new Stage(new com.badlogic.gdx.utils.viewport.ExtendViewport(Gdx.graphics.getWidth(), Gdx.graphics.getHeight()), AppBatch.getInstance());
		resizeStage(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());

		//Make a transitioner for this screen handler
		transitioner = new Transitioner();
		transitioner.setScreenHandler(gameState);
	}

	/**
	 * Setup the stages on the current dimensions. Do not invoke this method unless you know what you are doing!
	 */
	public void setupStages() {
		// Precondition: screens are registered and the navigation bar is set. Every screen is
		// built with the same current size, and the manager stage is set up last.
		int width = Gdx.graphics.getWidth();
		int height = Gdx.graphics.getHeight();

		//Call setup stage for each screen
		Iterator<AbstractScreen> iterator = screens.values().iterator();
		while(iterator.hasNext()) {
			AbstractScreen screen = iterator.next();
			screen.setupStage();
			screen.layout(width, height);
		}

		//Setup manager stages
		setupStage();
		layout(width, height);
	}

	/**
	 * How graphAction alters the stack: replace the top, add on top, or remove the top.
	 */
	enum GraphActionType {
		CHANGE,
		PUSH,
		POP,
	}

	/**
	 * One stack entry: the screen and the transition that reached it, replayed reversed when popped
	 * without a transition.
	 */
	public static class ScreenGraphAction {
		public AbstractScreen screen;
		public Transition transition;

		public ScreenGraphAction(AbstractScreen screen, Transition transition) {
			this.screen = screen;
			this.transition = transition;
		}

		/**
		 * Looks the screen up at construction time. It does not register it.
		 */
		public ScreenGraphAction(Class<? extends AbstractScreen> screenClass, Transition transition) {
			this.screen = ScreenManager.getInstance().getScreen(screenClass);
			this.transition = transition;
		}
	}
}
