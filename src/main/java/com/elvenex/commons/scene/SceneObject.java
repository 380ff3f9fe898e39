package com.elvenex.commons.scene;

import com.badlogic.gdx.scenes.scene2d.b_2;

/** Sizing and positioning operations shared by scene widgets. */
public interface SceneObject {
    /**
     * Lets layout code size and place widgets without depending on a concrete widget class.
     */
    float getHeight();

    float getWidth();

    float getX();

    float getX(int alignment);

    float getY();

    float getY(int alignment);

    void setPosition(float x, float y);

    void setPosition(float x, float y, int alignment);

    void setPositionRelative(float x, float y, int alignment, b_2 relativeTo);

    void setPositionRelative(float x, float y, b_2 relativeTo);

    void setPositionX(float x, float y);

    void setPositionX(float x, float y, int alignment);

    /**
     * In Label this also records the size as the bounds for font auto-scaling and recomputes the
     * scale.
     */
    void setSize(float width, float height);

    void setSizeRelative(float width, float height, b_2 relativeTo);

    void setSizeX(float width, float height);

    void setX(float x);

    void setX(float x, int alignment);

    void setY(float y);

    void setY(float y, int alignment);
}
