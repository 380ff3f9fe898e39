/*
 * Switches a group's transform flag as a step in an action sequence, finishing on the first act.
 */
package com.elvenex.commons.scene.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;

public class TransformAction extends Action{

    private boolean transform;

    @Override
    public boolean act(float delta) {
        // Actors that are not groups are left untouched, yet the action still completes.
        if (actor instanceof Group) {
            ((Group)actor).setTransform(transform);
        }
        return true;
    }

    public boolean isTransform() {
        return transform;
    }

    @Override
    public void reset () {
        super.reset ();
        transform = false;
    }

    public void setTransform (boolean transform) {
        this.transform = transform;
    }
}
