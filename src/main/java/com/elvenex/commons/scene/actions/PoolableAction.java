/*
 * Returns an object to a given pool as a step in an action sequence, completing on the first act.
 */
package com.elvenex.commons.scene.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pool.Poolable;

public class PoolableAction extends Action {

    private Pool<Poolable> pool;
    private Poolable poolable;

    @Override
    public boolean act(float delta) {
        pool.free(poolable);
        return true;
    }

    public void setPoolable (Pool<?> pool, Poolable poolable) {
        // The unchecked cast lets a pool of any element type be stored.
        this.pool = (Pool<Poolable>)pool;
        this.poolable = poolable;
    }

}
