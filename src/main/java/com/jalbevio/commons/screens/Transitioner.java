package com.jalbevio.commons.screens;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.utils.Array;

public class Transitioner extends AbstractScreen {

    private float defaultDuration = 0.7f;
    private Game screenHandler;

    AbstractScreen from;
    AbstractScreen to;
    private Array<TransitionListener> listeners = new Array<TransitionListener>();
    private boolean transitioning;

    private Runnable completion = TransitionCompletion.create(this);

    public void addListener(TransitionListener listener) {
        listeners.add(listener);
    }

    public boolean isTransitioning() {
        return transitioning;
    }

    /**
     * Valid only after transition() has set both screens. The target is drawn first, so the
     * outgoing screen is drawn over it.
     */
    @Override
	public void render(float delta) {
        to.render(delta);
        from.render(delta);
	}

    public void setDefaultDuration(float defaultDuration) {
        this.defaultDuration = defaultDuration;
    }

    public void setScreenHandler(Game screenHandler) {
        this.screenHandler = screenHandler;
    }

    @Override
    public void setupStage() {
        // nothing to do
    }

    /**
     * Runs when the Transition calls completion. The screen handler goes to the target, so this
     * transitioner stops rendering, before didShow, which may start the next transition.
     */
    final void finishTransition() {
        // Cleared before the callbacks run, so a transition to this same target started from
        // inside them passes the duplicate check.
        transitioning = false;
        from.didHide();
        screenHandler.setScreen(to);
        to.didShow();
    }

    public void transition(AbstractScreen fromScreen, AbstractScreen toScreen, Transition transition) {
        transition(fromScreen, toScreen, transition, defaultDuration, false);
    }

    public void transition(AbstractScreen fromScreen, AbstractScreen toScreen, Transition transition, float time) {
        transition(fromScreen, toScreen, transition, time, false);
    }

    public void transition(AbstractScreen fromScreen, AbstractScreen toScreen, Transition transition, float time, boolean reversed) {
        if (transitioning && to == toScreen) return; // already transitioning to the desired screen
        // ScreenManager passes -1 when no duration was given.
        if (time < 0) time = defaultDuration;

        // Clears the actions left on the previous pair's stage roots, so an unfinished transition
        // stops moving actors before the new one starts.
        if (from != null) {
            from.stage.getRoot().clearActions();
        }
        if (to != null) {
            to.stage.getRoot().clearActions();
        }

        this.from = fromScreen;
        this.to = toScreen;

        transitioning = true;
        fromScreen.willHide();
        // From now on the handler renders this transitioner, which draws both screens, until
        // finishTransition switches to the target.
        screenHandler.setScreen(this);
        toScreen.willShow();

        // make sure the size is current
        if (toScreen.stage.getWidth() != Gdx.graphics.getWidth()
                || toScreen.stage.getHeight() != Gdx.graphics.getHeight()) {
            toScreen.resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        }

        for (TransitionListener listener : listeners) {
            listener.onTransition(fromScreen, toScreen, transition, time, reversed);
        }
        // change the input to the new screen
        Gdx.input.setInputProcessor(toScreen.input);
        // The back key is caught so the platform does not act on it during or after the switch.
        Gdx.input.setCatchKey(Input.Keys.BACK, true);

        // The transition is reset for the new pair before it starts, so no state from an earlier
        // run carries over.
        transition.reset(fromScreen, toScreen, reversed);
        transition.transition(fromScreen, toScreen, time, completion, reversed);
    }

    public void transition(AbstractScreen fromScreen, AbstractScreen toScreen, Transition transition, boolean reversed) {
        transition(fromScreen, toScreen, transition, defaultDuration, reversed);
    }

}
