package com.jalbevio.commons.scene;

import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Defines a generic Object of the Scene
 */
public interface SceneObject {
	
	/**
	 * Returns the width
	 */
	public float getWidth();

	/**
	 * Returns the height
	 */
	public float getHeight();

	/**
	 * Returns the x - Alignment: Left
	 */
	public float getX();

	/**
	 * Returns the x without offset - Alignment: Relative to the given align
	 */
	public float getX(int align);

	/**
	 * Returns the y - Alignment: Bottom
	 */
	public float getY();

	/**
	 * Returns the y without offset - Alignment: Relative to the given align
	 */
	public float getY(int align);

	/**
	 * Sets the position
	 * @param x New x position
	 * @param y New y position
	 */
	public void setPosition(float x, float y);

	/**
	 * Sets the position of the object
	 * @param x New x position
	 * @param y New y position
	 * @param align Alignment
	 */
	public void setPosition(float x, float y, int align);
	
	/**
	 * Sets the position relative to the specified barrier
	 * @param x X Position
	 * @param y Y Position
	 * @param barrier Barrier
	 */
	public void setPositionRelative(float x, float y, Actor barrier);

	/**
	 * Sets the position relative to the specified barrier using the given alignment
	 */
	public void setPositionRelative(float x, float y, int align, Actor barrier);

	/**
	 * Sets the x position
	 */
	public void setX(float x);

	/**
	 * Sets the x position depending on the given alignment
	 */
	public void setX(float x, int align);

	/**
	 * Sets the position, aligning the element to the center x.
	 */
	public void setPositionX(float centerX, float y);

	/**
	 * Sets the position, aligning the element to the given alignment.
	 */
	public void setPositionX(float posX, float y, int align);

	/**
	 * Sets the y position
	 */
	public void setY(float y);

	/**
	 * Sets the y position depending on the given alignment
	 */
	public void setY(float y, int align);

	/**
	 * Sets the size
	 * @param width Width
	 * @param height Height
	 */
	public void setSize(float width, float height);

	/**
	 * Sets the most fitting size considering the given width and height.
	 * @param width Width
	 * @param height Height
	 */
	public void setSizeFit(float width, float height);

	/**
	 * Sets the size relative to the given parent
	 */
	public void setSizeRelative(float width, float height, Actor parent);

	/**
	 * ImageButton passes its style's imageWidth and imageHeight here on every setSize. Their
	 * defaults are -1 and 0.7.
	 */
	public void setSizeX(float width, float height);

	/**
	 * Returns the width the object should have depending on the given height
	 */
	public float getAutoWidth(float height);

	/**
	 * Returns the height the object should have depending on the given width
	 */
	public float getAutoHeight(float width);

}
