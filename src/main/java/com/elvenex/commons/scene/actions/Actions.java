/*
 * Static factories that build this package's custom scene2d actions alongside the inherited stock
 * ones. Each method takes an instance from the libgdx pools through action(Class), which also
 * records that pool on the action so it goes back there when it finishes or is removed, then
 * configures it from the arguments. Overloads differ only in which settings they fill; the others
 * keep the values the pooled instance had after reset.
 */
package com.elvenex.commons.scene.actions;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pool.Poolable;
import com.badlogic.gdx.utils.Pools;
import com.elvenex.commons.audio.AudioTrack;

public class Actions extends com.badlogic.gdx.scenes.scene2d.actions.Actions {

    public static PoolableAction freePool (Pool<?> pool, Poolable poolable) {
        PoolableAction action = action(PoolableAction.class);
        action.setPoolable(pool, poolable);
        return action;
    }

    public static PoolableAction freePool (Poolable poolable) {
        PoolableAction action = action(PoolableAction.class);
        // Resolves the pool from the object's runtime class, so a subclass instance goes back to
        // its own class pool, which Pools.get creates if none exists yet.
        action.setPoolable(Pools.get(poolable.getClass()), poolable);
        return action;
    }

    public static SoundAction playSound (AudioTrack track) {
        SoundAction action = action(SoundAction.class);
        action.setTrack(track);
        return action;
    }

    public static SoundAction playSound (AudioTrack track, float volume) {
        SoundAction action = action(SoundAction.class);
        action.setTrack(track);
        action.setVolume(volume);
        return action;
    }

    public static RelativeAction relative (com.badlogic.gdx.scenes.scene2d.Action wrapped, Actor actor) {
        RelativeAction action = action(RelativeAction.class);
        action.setAction(wrapped);
        action.setRelativeActor(actor);
        return action;
    }

    public static CodeAction run(CodeAction.ActionListener listener) {
        CodeAction action = action(CodeAction.class);
        action.setRunnable(listener);
        return action;
    }

    public static SizeToAlignedAction sizeToAligned(float width, float height, int alignment) {
        // Duration 0 with no interpolation makes the resize finish on its first act, jumping
        // straight to the end size while the aligned point stays where it was.
        return sizeToAligned(width, height, alignment, 0, null);
    }

    public static SizeToAlignedAction sizeToAligned(float width, float height, int alignment, float duration) {
        return sizeToAligned(width, height, alignment, duration, null);
    }

    public static SizeToAlignedAction sizeToAligned(float width, float height, int alignment, float duration, Interpolation interpolation) {
        SizeToAlignedAction action = action(SizeToAlignedAction.class);
        action.setSize(width, height);
        action.setAlignment(alignment);
        action.setDuration(duration);
        action.setInterpolation(interpolation);
        return action;
    }

    public static TransformAction transform(boolean transform) {
        TransformAction action = action(TransformAction.class);
        action.setTransform(transform);
        return action;
    }

}
