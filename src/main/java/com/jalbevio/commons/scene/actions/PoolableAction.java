package com.jalbevio.commons.scene.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;

public class PoolableAction extends Action
{
    private Pool<Object> pool;
    private Object poolable;

    @Override
    public boolean act(float delta)
    {
        // A null poolable falls back to the actor. That actor is then kept in the field for any
        // later act, until the action goes back to its pool.
        if(poolable == null)
            poolable = getActor();
        // Without a pool the object goes to Pools.free; otherwise it goes to the given pool.
        if(pool == null)
            Pools.free(poolable);
        else
            pool.free(poolable);
        return true;
    }

    @Override
    public void reset()
    {
        super.reset();
        pool = null;
        poolable = null;
    }

    public void setPoolable(Pool<?> pool, Object poolable)
    {
        this.pool = (Pool<Object>) pool;
        this.poolable = poolable;
    }
}
