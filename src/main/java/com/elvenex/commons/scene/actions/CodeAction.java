/*
 * Runs a listener once, with the owning actor, on the first act and then reports itself finished;
 * restart clears the flag so a restarted sequence runs it again.
 */
package com.elvenex.commons.scene.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Pool;

public class CodeAction extends Action {

    public interface ActionListener {

        void run(final Actor actor);

    }

    private boolean ran;
    private ActionListener runnable;

    @Override
    public boolean act(float delta) {
        if (!ran) {
            ran = true;
            run();
        }
        return true;
    }

    public ActionListener getRunnable() {
        return runnable;
    }

    @Override
    public void reset () {
        super.reset ();
        runnable = null;
    }

    @Override
    public void restart () {
        ran = false;
    }

    public void run () {
        // Detach from the pool while running so the listener can't free this action mid-call
        Pool pool = getPool();
        setPool(null);
        try {
            runnable.run(actor);
        } finally {
            // Restored in finally so the action is still returned to its pool when it is later
            // freed, even if the listener threw.
            setPool(pool);
        }
    }

    public void setRunnable(ActionListener runnable) {
        this.runnable = runnable;
    }
}
