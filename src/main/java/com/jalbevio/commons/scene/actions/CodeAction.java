/*
 * Runs an ActionListener once with the action's actor and reports completion on that first act.
 */
package com.jalbevio.commons.scene.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Pool;

public class CodeAction extends Action
{
    private ActionListener runnable;
    /**
     * Set on the first act so that later act calls do nothing. restart clears it, and Action.reset
     * calls restart.
     */
    private boolean ran;

    @Override
    public boolean act(float delta)
    {
        if (!ran)
        {
            ran = true;
            run();
        }
        return true;
    }

    public ActionListener getRunnable()
    {
        return runnable;
    }

    @Override
    public void reset() {
        super.reset();
        runnable = null;
    }

    @Override
    public void restart() {
        ran = false;
    }

    /**
     * Called when the action is executed. The {@link #setActor(Actor)} actor can be accessed from here.
     */
    public void run()
    {
        // The pool is detached while the listener runs, so that removing this action from its
        // actor inside the listener does not free and reset it mid-call. It is reattached
        // afterwards.
        Pool pool = getPool();
        setPool(null);
        if (runnable != null)
            runnable.run(actor);
        setPool(pool);
    }

    public void setRunnable(ActionListener runnable)
    {
        this.runnable = runnable;
    }

    public static interface ActionListener
    {
        public void run(Actor actor);
    }
}
