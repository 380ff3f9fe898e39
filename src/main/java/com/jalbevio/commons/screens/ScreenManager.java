/*
 * Singleton that owns one instance per registered screen class, plus a stack (graph) of visited
 * screens with the transition each was entered by. Push, change and pop all go through
 * graphAction. It edits the stack, hands the outgoing and incoming screens to a Transitioner, then
 * shows or hides the navigation bar and its back button. The manager also owns an overlay Stage
 * holding the navigation bar, and every screen's input multiplexer includes it. setScreenHandler
 * must run before resizing or any screen action, since it creates that stage and the transitioner.
 * Screens are then registered, setupStages is called, and a first screen is entered.
 */
package com.jalbevio.commons.screens;

import com.badlogic.gdx.math.Rectangle;

import com.jalbevio.commons.Manager;
import com.jalbevio.commons.graphics.AppBatch;
import com.jalbevio.commons.localization.Language;
import com.jalbevio.commons.localization.Localizable;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.ScreenViewport;

public class ScreenManager extends Manager implements Localizable {

    private static ScreenManager instance;

    /**
     * Bottom entry is the root screen and peek() is the current one; a size of 1 means there is no
     * screen to go back to.
     */
    private final Array<ScreenGraphAction> graph;
    /**
     * Filled only by registerScreen; a class absent here makes push and change do nothing.
     */
    private final ObjectMap<Class<? extends AbstractScreen>, AbstractScreen> screens;

    private Game screenHandler;
    private Stage stage;
    private Transitioner transitioner;

    private ScreenManager() {
        screens = new ObjectMap<>();
        graph = new Array<>();
    }

    public static ScreenManager getInstance() {
        if (instance == null) {
            instance = new ScreenManager();
        }

        return instance;
    }

    /**
     * When a class is given but not registered, nothing changes and null is returned. A null
     * class, used by pops, skips the lookup.
     */
    private <T extends AbstractScreen> T graphAction(GraphActionType type, Class<T> newScreenClass, Transition transition, float duration) {
        AbstractScreen screen = null;
        if (newScreenClass != null) {
            screen = getScreen(newScreenClass);
        }

        if ((screen != null) || (newScreenClass == null)) {
            // Popping the last or only screen exits the app on every platform but iOS. On iOS the
            // call does nothing, and the stack and navigation bar are left as they were.
            if (type == GraphActionType.POP && graph.size <= 1) {
                if (Gdx.app.getType() != Application.ApplicationType.iOS) {
                    Gdx.app.exit();
                }
            } else {
                AbstractScreen toScreen = null;
                // The first screen is set directly on the Game with no transition, whatever the
                // action type.
                if (graph.size == 0) {
                    graph.add(new ScreenGraphAction(screen, transition, duration));
                    screenHandler.setScreen(screen);
                } else {
                    ScreenGraphAction currentScreenAction = graph.peek();

                    switch (type) {
                        case CHANGE:
                            // Change discards the whole stack, so the new screen becomes the root
                            // and the back button is hidden.
                            graph.clear();
                            graph.add(new ScreenGraphAction(screen, currentScreenAction.transition, duration));
                            transitioner.transition(currentScreenAction.screen, screen, transition, duration);
                            break;
                        case POP:
                            graph.pop();
                            // With no transition given, the pop replays how the popped screen came
                            // in. Example: stack [A, B(swipeLeft, 0.3)] and popScreen() gives
                            // stack [A] and transition(B, A, swipeLeft, 0.3, true).
                            transitioner.transition(currentScreenAction.screen, graph.peek().screen,
                                    transition == null ? currentScreenAction.transition : transition,
                                    transition == null ? currentScreenAction.duration : duration,
                                    transition == null);
                            break;
                        case PUSH:
                            graph.add(new ScreenGraphAction(screen, transition, duration));
                            transitioner.transition(currentScreenAction.screen, screen, transition, duration);
                            break;
                    }
                }

                if (type == GraphActionType.POP) {
                    toScreen = graph.peek().screen;
                } else {
                    toScreen = screen;
                }

                if (toScreen != null) {
                    Navigation navigation = Navigation.getInstance();

                    if (toScreen.displaysNavigationBar()) {
                        navigation.show();

                        // Back button rule: after a push onto [A] the stack is [A, B], so it
                        // shows; after popping back to [A] it hides.
                        if (graph.size <= 1) {
                            navigation.hideBackButton();
                        } else {
                            navigation.showBackButton();
                        }
                    } else {
                        navigation.hide();
                    }
                }
            }
        }

        // Pops pass no class, so they always return null; push and change return the registered
        // instance.
        return (T) screen;
    }

    /**
     * Only the navigation bar is laid out here; each screen lays itself out in its own resize.
     */
    private void layout(int screenWidth, int screenHeight) {
        if (Navigation.getInstance().getNavigationBar() != null) {
            Navigation.getInstance().getNavigationBar().layout();
        }
    }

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

    private void setupStage() {
        // Requires Navigation.setNavigationBar to have run, and puts the bar on the overlay stage
        // shared by every screen's input.
        stage.addActor(Navigation.getInstance().getNavigationBar());
    }

    public <T extends AbstractScreen> T changeScreen(Class<T> newScreenClass) {
        return changeScreen(newScreenClass, Transition.swipeLeft);
    }

    public void disableInput() {
        // A null processor drops all input until enableInput installs the active screen's
        // multiplexer again.
        Gdx.input.setInputProcessor(null);
    }

    @Override
    public void dispose() {
        for (AbstractScreen screen : screens.values()) {
            screen.dispose();
        }

        stage.dispose();
    }

    public void enableInput() {
        if (getActiveScreen() != null) {
            Gdx.input.setInputProcessor(getActiveScreen().input);
        }
    }

    public <T extends AbstractScreen> T getActiveScreen() {
        // While a transition runs, its destination counts as active, so input enabled
        // mid-transition goes to the incoming screen.
        if (transitioner != null && transitioner.isTransitioning()) {
            if (transitioner.to != null) {
                return (T) transitioner.to;
            }
        }

        if (graph.size > 0) {
            return (T) graph.peek().screen;
        } else {
            return null;
        }
    }

    public Array<ScreenGraphAction> getGraph() {
        return graph;
    }

    public <T extends AbstractScreen> T getScreen(Class<T> screenClass) {
        return (T) screens.get(screenClass);
    }

    public Stage getStage() {
        return stage;
    }

    /**
     * Screens are notified first, then every Localizable actor on the overlay stage, including the
     * navigation bar.
     */
    @Override
    public void onLanguageChanged(Language language) {
        for (AbstractScreen screen : screens.values()) {
            screen.onLanguageChanged(language);
        }

        notifLanguageChanged(stage.getRoot(), language);
    }

    @Override
    public void render(float delta) {
        // Unlike AbstractScreen.render, this stage keeps acting while a dialog is shown.
        stage.act(delta);
        stage.draw();
    }

    @Override
    public void resize(int width, int height) {
        if (stage != null) {
            stage.getRoot().setSize(width, height);

            // Same culling rectangle as a screen stage: twice the window, centred on it.
            stage.getRoot().setCullingArea(new Rectangle(-width/2f, -height/2f, width * 2, height * 2));

            layout(width, height);

            stage.getViewport().update(width, height, true);
        }
    }

    public <T extends AbstractScreen> T popScreen() {
        return popScreen(null);
    }

    public <T extends AbstractScreen> T pushScreen(Class<T> newScreenClass) {
        return pushScreen(newScreenClass, Transition.swipeLeft);
    }

    /**
     * Idempotent: a class already registered returns its instance. Creation uses the no-argument
     * constructor; if reflection fails, the stack trace is printed, nothing is stored and null is
     * returned.
     */
    public <T extends AbstractScreen> T registerScreen(Class<T> screenClass) {
        T screen = getScreen(screenClass);
        if (screen == null) {
            try {
                screens.put(screenClass, screen = screenClass.getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                e.printStackTrace();
            }
        }

        return screen;
    }

    @SafeVarargs
    public final void registerScreens(Class<? extends AbstractScreen>... screenClasses) {
        for (Class<? extends AbstractScreen> screenClass : screenClasses) {
            registerScreen(screenClass);
        }
    }

    public void registerTransitionListener(TransitionListener listener) {
        if (transitioner != null) {
            transitioner.addListener(listener);
        }
    }

    /**
     * Switches screens immediately: willHide/willShow run before setScreen and didHide/didShow
     * after it. The stack resets to this one screen, and navigation bar state is left unchanged.
     */
    public <T extends AbstractScreen> T setActiveScreen(Class<T> activeScreenClass) {
        AbstractScreen screen = getScreen(activeScreenClass);

        if (screen != null) {
            AbstractScreen currentScreen = (AbstractScreen) screenHandler.getScreen();
            if (currentScreen != null) {
                currentScreen.willHide();
            }
            screen.willShow();

            screenHandler.setScreen(screen);
            graph.clear();
            graph.add(new ScreenGraphAction(screen, Transition.none, -1));

            if (currentScreen != null) {
                currentScreen.didHide();
            }
            screen.didShow();

            Gdx.input.setInputProcessor(screen.input);
        }

        return (T) screen;
    }

    public void setScreenHandler(Game screenHandler) {
        this.screenHandler = screenHandler;

        // The overlay stage shares the app batch with every screen stage.
        this.stage = new Stage(new ScreenViewport(), AppBatch.getInstance());
        resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());

        transitioner = new Transitioner();
        transitioner.setScreenHandler(screenHandler);
    }

    public <T extends AbstractScreen> void setupStage(Class<T> screenClass) {
        AbstractScreen screen = getScreen(screenClass);
        if (screen != null) {
            screen.setupStage();
            screen.layout();
        }
    }

    /**
     * Every registered screen builds its actors and is laid out at the current size; only then is
     * the navigation bar added and laid out.
     */
    public void setupStages() {
        int screenWidth = Gdx.graphics.getWidth();
        int screenHeight = Gdx.graphics.getHeight();
        for (AbstractScreen screen : screens.values()) {
            screen.setupStage();
            screen.layout(screenWidth, screenHeight);
        }

        setupStage();
        layout(screenWidth, screenHeight);
    }


    public <T extends AbstractScreen> T changeScreen(Class<T> screenClass, Transition transition) {
        return changeScreen(screenClass, transition, -1);
    }


    public <T extends AbstractScreen> T popScreen(Transition transition) {
        return popScreen(transition, -1);
    }

    public <T extends AbstractScreen> T pushScreen(Class<T> screenClass, Transition transition) {
        return pushScreen(screenClass, transition, -1);
    }

    public <T extends AbstractScreen> T changeScreen(Class<T> screenClass, Transition transition, float transitionDuration) {
        return graphAction(GraphActionType.CHANGE, screenClass, transition, transitionDuration);
    }

    public <T extends AbstractScreen> T popScreen(Transition transition, float transitionDuration) {
        return graphAction(GraphActionType.POP, null, transition, transitionDuration);
    }

    public <T extends AbstractScreen> T pushScreen(Class<T> screenClass, Transition transition, float transitionDuration) {
        return graphAction(GraphActionType.PUSH, screenClass, transition, transitionDuration);
    }

    enum GraphActionType {
        CHANGE,
        PUSH,
        POP,
    }

    /**
     * One stack entry: the screen, plus the transition and duration used to enter it, which a pop
     * without an explicit transition replays.
     */
    public static class ScreenGraphAction {
        public AbstractScreen screen;
        public Transition transition;
        public float duration;

        public ScreenGraphAction(Class<? extends AbstractScreen> newScreenClass, Transition transition) {
            this(newScreenClass, transition, -1);
        }

        /**
         * Looks the screen up among registered instances, so an unregistered class yields an entry
         * whose screen is null.
         */
        public ScreenGraphAction(Class<? extends AbstractScreen> newScreenClass, Transition transition, float duration) {
            this(ScreenManager.getInstance().getScreen(newScreenClass), transition, duration);
        }

        public ScreenGraphAction(AbstractScreen screen, Transition transition) {
            this(screen, transition, -1);
        }

        public ScreenGraphAction(AbstractScreen screen, Transition transition, float duration) {
            this.screen = screen;
            this.transition = transition;
            this.duration = duration;
        }
    }
}
