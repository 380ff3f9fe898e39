package com.elvenex.commons.scene.actions;

import com.badlogic.gdx.scenes.scene2d.a_2;
import com.badlogic.gdx.scenes.scene2d.e_2;

public class TransformAction extends a_2{

    private boolean transform;

    @Override
    public boolean act(float delta) {
        if (actor instanceof e_2) {
            ((e_2)actor).setTransform(transform);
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
