/*
 * Static factories for this package's actions, added beside libGDX's own Actions factories by
 * extending that class. Each one obtains an instance through Actions.action(Class), which takes it
 * from the global Pools pool for its type and attaches that pool to it, and then fills in the
 * settings. Overloads differ only in which settings they pass; any setting left out keeps the
 * action's default.
 */
package com.jalbevio.commons.scene.actions;

import com.badlogic.gdx.math.Interpolation;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import com.badlogic.gdx.scenes.scene2d.Action;

public class Actions extends com.badlogic.gdx.scenes.scene2d.actions.Actions
{
    /**
     * With no pool and no poolable, the resulting action frees its own actor through Pools.free.
     */
    public static PoolableAction freePool()
    {
        return com.badlogic.gdx.scenes.scene2d.actions.Actions.action(PoolableAction.class);
    }

    /**
     * align must be zero or more to take effect. OriginAction treats a negative value as unset and
     * falls back to its coordinates, which are 0,0 here.
     */
    public static OriginAction origin(int align)
    {
        OriginAction action = com.badlogic.gdx.scenes.scene2d.actions.Actions.action(OriginAction.class);
        action.setOrigin(align);
        return action;
    }

    public static SoundAction playSound(String track)
    {
        SoundAction action = com.badlogic.gdx.scenes.scene2d.actions.Actions.action(SoundAction.class);
        action.setTrack(track);
        return action;
    }

    /**
     * setAction runs before setRelativeActor and reads the inner action's target values as
     * fractions at that moment. The inner action must therefore be fully configured before it is
     * wrapped.
     */
    public static RelativeAction relative (Action action, Actor relativeActor)
    {
        RelativeAction relativeAction = com.badlogic.gdx.scenes.scene2d.actions.Actions.action(RelativeAction.class);
        relativeAction.setAction(action);
        relativeAction.setRelativeActor(relativeActor);
        return relativeAction;
    }

    public static CodeAction run(CodeAction.ActionListener listener)
    {
        CodeAction action = com.badlogic.gdx.scenes.scene2d.actions.Actions.action(CodeAction.class);
        action.setRunnable(listener);
        return action;
    }

    /**
     * x and y are passed on as the target width and height. A duration of 0 makes the resize reach
     * its end on the first act.
     */
    public static SizeToAlignedAction sizeToAligned(float x, float y, int alignment)
    {
        return sizeToAligned(x, y, alignment, 0.0f, null);
    }

    public static TransformAction transform(boolean transform)
    {
        TransformAction action = com.badlogic.gdx.scenes.scene2d.actions.Actions.action(TransformAction.class);
        action.setTransform(transform);
        return action;
    }

    /**
     * Frees poolable into the global Pools pool for its exact runtime class. poolable must not be
     * null, because getClass is called on it.
     */
    public static PoolableAction freePool(Pool.Poolable poolable)
    {
        PoolableAction action = com.badlogic.gdx.scenes.scene2d.actions.Actions.action(PoolableAction.class);
        action.setPoolable(Pools.get(poolable.getClass()),poolable);
        return action;
    }

    public static SizeToAlignedAction sizeToAligned(float width, float height, int alignment, float duration)
    {
        return sizeToAligned(width, height, alignment, duration, null);
    }

    public static OriginAction origin(float originX, float originY)
    {
        OriginAction action = com.badlogic.gdx.scenes.scene2d.actions.Actions.action(OriginAction.class);
        action.setOrigin(originX, originY);
        return action;
    }

    public static SoundAction playSound(String track, float volume)
    {
        SoundAction action = com.badlogic.gdx.scenes.scene2d.actions.Actions.action(SoundAction.class);
        action.setTrack(track);
        action.setVolume(volume);
        return action;
    }

    public static SizeToAlignedAction sizeToAligned(float width, float height, int alignment, float duration, Interpolation interpolation)
    {
        SizeToAlignedAction action = com.badlogic.gdx.scenes.scene2d.actions.Actions.action(SizeToAlignedAction.class);
        action.setSize(width, height);
        action.setAlignment(alignment);
        action.setDuration(duration);
        // A null interpolation is allowed, and TemporalAction then uses the plain linear
        // percentage.
        action.setInterpolation(interpolation);
        return action;
    }

    /**
     * With a null poolable, the action's actor is what goes back into pool.
     */
    public static PoolableAction freePool(Pool<?> pool)
    {
        PoolableAction action = com.badlogic.gdx.scenes.scene2d.actions.Actions.action(PoolableAction.class);
        action.setPoolable(pool, null);
        return action;
    }

    public static PoolableAction freePool(Pool<?> pool, Pool.Poolable poolable)
    {
        PoolableAction action = com.badlogic.gdx.scenes.scene2d.actions.Actions.action(PoolableAction.class);
        action.setPoolable(pool, poolable);
        return action;
    }
}
