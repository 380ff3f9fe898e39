package com.elvenex.commons.scene.actions;

import com.badlogic.gdx.scenes.scene2d.a_2;
import com.badlogic.gdx.utils.bn;
import com.badlogic.gdx.utils.bo;

/**
 * Frees the poolable on its first act and finishes in the same frame. Both fields must be set
 * before it runs.
 */
public class PoolableAction extends a_2 {

    private bn<bo> pool;
    private bo poolable;

    @Override
    public boolean act(float delta) {
        pool.free(poolable);
        return true;
    }

    public void setPoolable (bn<?> pool, bo poolable) {
        this.pool = (bn<bo>)pool;
        this.poolable = poolable;
    }

}
