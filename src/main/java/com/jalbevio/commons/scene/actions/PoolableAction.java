package com.jalbevio.commons.scene.actions;

import com.badlogic.gdx.scenes.scene2d.a_2;
import com.badlogic.gdx.utils.f0_2;
import com.badlogic.gdx.utils.g0_2;

public class PoolableAction extends a_2
{
    private f0_2<Object> pool;
    private Object poolable;

    @Override
    public boolean act(float delta)
    {
        // A null poolable falls back to the actor. That actor is then kept in the field for any
        // later act.
        if(poolable == null)
            poolable = getActor();
        // Without a pool the object goes to g0_2.a; otherwise it goes to the given pool.
        if(pool == null)
            g0_2.a(poolable);
        else
            pool.free(poolable);
        return true;
    }

    public void setPoolable(f0_2<?> pool, Object poolable)
    {
        this.pool = (f0_2<Object>) pool;
        this.poolable = poolable;
    }
}
