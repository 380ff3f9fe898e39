package com.jalbevio.commons.scene.actions;

import c2.f_2;

import com.badlogic.gdx.scenes.scene2d.actions.a_2;
import com.badlogic.gdx.scenes.scene2d.b_2;
import com.badlogic.gdx.utils.f0_2;
import com.badlogic.gdx.utils.g0_2;

/**
 * Each factory sets only the fields its arguments name.
 */
public class Actions extends a_2
{
    /**
     * With neither pool nor poolable, the action frees its own actor when it runs.
     */
    public static PoolableAction freePool()
    {
        PoolableAction action = a_2.action(PoolableAction.class);
        return action;
    }

    /**
     * A non-negative align overrides any origin coordinates on the same action.
     */
    public static OriginAction origin(int align)
    {
        OriginAction action = a_2.action(OriginAction.class);
        action.setOrigin(align);
        return action;
    }

    public static SoundAction playSound(String track)
    {
        SoundAction action = a_2.action(SoundAction.class);
        action.setTrack(track);
        return action;
    }

    /**
     * The wrapped action's target values become fractions of relativeActor's size. For example, a
     * size of 0.5 x 0.25 against a 200 x 100 actor gives 100 x 25.
     */
    public static RelativeAction relative (com.badlogic.gdx.scenes.scene2d.a_2 action, b_2 relativeActor)
    {
        RelativeAction relativeAction = a_2.action(RelativeAction.class);
        relativeAction.setAction(action);
        relativeAction.setRelativeActor(relativeActor);
        return relativeAction;
    }

    public static CodeAction run(CodeAction.ActionListener listener)
    {
        CodeAction action = a_2.action(CodeAction.class);
        action.setRunnable(listener);
        return action;
    }

    public static SizeToAlignedAction sizeToAligned(float x, float y, int alignment)
    {
        // Zero duration and null interpolation.
        return sizeToAligned(x, y, alignment, 0.0f, null);
    }

    public static TransformAction transform(boolean transform)
    {
        TransformAction action = a_2.action(TransformAction.class);
        action.setTransform(transform);
        return action;
    }

    public static PoolableAction freePool(f0_2.a_2 poolable)
    {
        PoolableAction action = a_2.action(PoolableAction.class);
        // The pool is looked up from the poolable's runtime class.
        action.setPoolable(g0_2.c(poolable.getClass()),poolable);
        return action;
    }

    public static SizeToAlignedAction sizeToAligned(float width, float height, int alignment, float duration)
    {
        return sizeToAligned(width, height, alignment, duration, null);
    }

    public static OriginAction origin(float originX, float originY)
    {
        OriginAction action = a_2.action(OriginAction.class);
        action.setOrigin(originX, originY);
        return action;
    }

    /**
     * A volume of -1 means no volume is passed to AudioManager.
     */
    public static SoundAction playSound(String track, float volume)
    {
        SoundAction action = a_2.action(SoundAction.class);
        action.setTrack(track);
        action.setVolume(volume);
        return action;
    }

    public static SizeToAlignedAction sizeToAligned(float width, float height, int alignment, float duration, f_2 interpolation)
    {
        SizeToAlignedAction action = a_2.action(SizeToAlignedAction.class);
        action.setSize(width, height);
        action.setAlignment(alignment);
        action.setDuration(duration);
        action.setInterpolation(interpolation);
        return action;
    }

    public static PoolableAction freePool(f0_2<?> pool)
    {
        PoolableAction action = a_2.action(PoolableAction.class);
        // A null poolable makes the action free its actor into this pool.
        action.setPoolable(pool, null);
        return action;
    }

    public static PoolableAction freePool(f0_2<?> pool, f0_2.a_2 poolable)
    {
        PoolableAction action = a_2.action(PoolableAction.class);
        action.setPoolable(pool, poolable);
        return action;
    }
}
