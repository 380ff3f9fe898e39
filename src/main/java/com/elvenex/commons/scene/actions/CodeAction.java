package com.elvenex.commons.scene.actions;

import com.badlogic.gdx.scenes.scene2d.a_2;
import com.badlogic.gdx.scenes.scene2d.b_2;
import com.badlogic.gdx.utils.bn;

/**
 * Runs the listener once, on the first act, and finishes in that same call. restart clears the
 * flag so the action can run again.
 */
public class CodeAction extends a_2 {

    public interface ActionListener {

        void run(final b_2 actor);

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

    /**
     * The runnable must be set first. The finally block puts the pool back even if the listener
     * throws.
     */
    public void run () {
        // Detach from the pool while running so the listener can't free this action mid-call
        bn pool = getPool();
        setPool(null);
        try {
            runnable.run(actor);
        } finally {
            setPool(pool);
        }
    }

    public void setRunnable(ActionListener runnable) {
        this.runnable = runnable;
    }
}
