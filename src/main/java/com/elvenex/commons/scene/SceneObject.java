/*
 * Declares the size and position getters and setters shared by scene widgets, including overloads
 * that take an int alignment and variants that place or size against another Actor, so callers can
 * position different widget types through one type.
 */
package com.elvenex.commons.scene;

import com.badlogic.gdx.scenes.scene2d.Actor;

/** Sizing and positioning operations shared by scene widgets. */
public interface SceneObject {
    float getHeight();

    float getWidth();

    float getX();

    float getX(int alignment);

    float getY();

    float getY(int alignment);

    void setPosition(float x, float y);

    void setPosition(float x, float y, int alignment);

    void setPositionRelative(float x, float y, int alignment, Actor relativeTo);

    void setPositionRelative(float x, float y, Actor relativeTo);

    void setPositionX(float x, float y);

    void setPositionX(float x, float y, int alignment);

    void setSize(float width, float height);

    void setSizeRelative(float width, float height, Actor relativeTo);

    void setSizeX(float width, float height);

    void setX(float x);

    void setX(float x, int alignment);

    void setY(float y);

    void setY(float y, int alignment);
}
