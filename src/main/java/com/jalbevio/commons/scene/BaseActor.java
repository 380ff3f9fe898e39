/*
 * Extends the scene2d Actor with alpha helpers, a pool reset and sizing and placing by fractions.
 * Positions between -2 and 2 and sizes between 0 and 2 are read as fractions of the parent's size,
 * or of the screen when there is no parent; other values are pixels. A negative size side is
 * derived from the other side through getAutoWidth or getAutoHeight. These are square by default,
 * and subclasses can override them to keep their own proportions.
 */
package com.jalbevio.commons.scene;

import com.jalbevio.commons.graphics.AppSkin;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.Gdx;

public class BaseActor extends Actor implements Pool.Poolable, SceneObject
{
	protected AppSkin skin = AppSkin.getInstance();

	/**
	 * This class only stores and reports this flag; it does not apply it when drawing.
	 */
	boolean ignoresParentAlpha;

	public BaseActor()
	{
		setOrigin(Align.center);
	}

	public float getAlpha()
	{
		return getColor().a;
	}

	@Override
	public float getAutoHeight(float width)
	{
		return width;
	}

	@Override
	public float getAutoWidth(float height)
	{
		return height;
	}

	public boolean ignoresParentAlpha()
	{
		return ignoresParentAlpha;
	}

	@Override
	public void reset()
	{
		// Restores the defaults a pooled actor needs: remove detaches it, and clear drops its
		// actions and listeners.
		setColor(Color.WHITE);
		setBounds(0, 0, 0, 0);
		ignoresParentAlpha = false;
		setName(null);
		remove();
		setTouchable(Touchable.enabled);
		setVisible(true);
		setOrigin(Align.center);
		setScale(1f);
		setRotation(0f);
		clear();
	}

	public void setAlpha(float alpha)
	{
		Color color = getColor();
		setColor(color.r, color.g, color.b, alpha);
	}

	public void setIgnoresParentAlpha(boolean ignoresParentAlpha)
	{
		this.ignoresParentAlpha = ignoresParentAlpha;
	}

	@Override
	public void setPositionRelative(float x, float y, Actor actor)
	{
		if (actor == null) {
			throw new IllegalArgumentException("Argument a cannot be null!");
		}

		// Takes fractions of the other actor's size and adds that actor's position unless it is
		// the parent, because this actor's coordinates are already relative to its parent. A
		// sibling at (100,50) sized 200x100 with x 0.5 and y 0 gives (200,50).
		setPosition(actor.getWidth() * x + (actor != getParent() ? actor.getX() : 0f),
			actor.getHeight() * y + (actor != getParent() ? actor.getY() : 0f));
	}

	@Override
	public void setPositionX(float x, float y)
	{
		Actor parent = getParent();

		if (parent != null) {
			// With a parent 800 wide, x 0.5 gives 400, while x 3 stays 3 pixels; a pixel value
			// between -2 and 2 can't be set this way.
			if (x >= -2f && x <= 2f) {
				x *= parent.getWidth();
			}

			if (y >= -2f && y <= 2f) {
				y *= parent.getHeight();
			}
		} else {
			if (x >= -2f && x <= 2f) {
				x *= Gdx.graphics.getWidth();
			}

			if (y >= -2f && y <= 2f) {
				y *= Gdx.graphics.getHeight();
			}
		}

		setPosition(x, y);
	}

	@Override
	public void setSize(float width, float height)
	{
		super.setSize(width, height);

		// Mirrors the new size into this actor's cell when the parent is a Table.
		if (getParent() instanceof Table) {
			Cell cell = ((Table)getParent()).getCell(this);

			if (cell != null) {
				cell.size(width, height);
			}
		}
	}

	@Override
	public void setSizeFit(float width, float height)
	{
		// Sets the width first and derives the height, then fits to the height if the result is
		// too tall. With the square default, 100 by 80 gives 100x100 and then 80x80.
		setSizeX(width, -1f);

		if (getHeight() > height) {
			setSizeX(-1f, height);
		}
	}

	@Override
	public void setSizeRelative(float width, float height, Actor actor)
	{
		if (actor == null) {
			throw new IllegalArgumentException("Argument a cannot be null!");
		}

		width *= actor.getWidth();
		height *= actor.getHeight();
		// These are pixels already: setSizeX would take a side of 0 to 2 for a fraction. Only a
		// negative side is derived from the other, and both negative fill the parent.
		if (width < 0 && height < 0) setSizeX(width, height);
		else setSize(width < 0 ? getAutoWidth(height) : width, height < 0 ? getAutoHeight(width) : height);
	}

	@Override
	public void setSizeX(float width, float height)
	{
		Actor parent = getParent();

		if (parent != null) {
			// Both sides negative fill the parent; 0 counts as a fraction and stays 0. With a
			// parent of 800x600, (0.25, -1) gives width 200 and then, by the square default,
			// height 200.
			if (width < 0 && height < 0) {
				width = parent.getWidth();
				height = parent.getHeight();
			} else {
				if (width >= 0 && width <= 2f) {
					width *= parent.getWidth();
				}

				if (height >= 0 && height <= 2f) {
					height *= parent.getHeight();
				}
			}
		} else {
			if (width < 0 && height < 0) {
				width = Gdx.graphics.getWidth();
				height = Gdx.graphics.getHeight();
			} else {
				if (width >= 0 && width <= 2f) {
					width *= Gdx.graphics.getWidth();
				}

				if (height >= 0 && height <= 2f) {
					height *= Gdx.graphics.getHeight();
				}
			}
		}

		if (width < 0) {
			width = getAutoWidth(height);
		}

		if (height < 0) {
			height = getAutoHeight(width);
		}

		setSize(width, height);
	}

	@Override
	public void setX(float x, int align)
	{
		// x is where the aligned edge goes: right subtracts the width, left subtracts nothing and
		// any other align centres. Width 100 centred at x 300 gives 250.
		if ((align & Align.right) != 0) {
			x -= getWidth();
		} else if ((align & Align.left) == 0) {
			x -= getWidth() / 2f;
		}

		setX(x);
	}

	@Override
	public void setY(float y, int align)
	{
		// Same rule for y, using top and bottom.
		if ((align & Align.top) != 0) {
			y -= getHeight();
		} else if ((align & Align.bottom) == 0) {
			y -= getHeight() / 2f;
		}

		setY(y);
	}

	@Override
	public void setPositionRelative(float x, float y, int align, Actor actor)
	{
		if (actor == null) {
			throw new IllegalArgumentException("Argument a cannot be null!");
		}

		// Works like the other overload but passes align to Actor.setPosition, so that point of
		// this actor lands on the computed spot.
		setPosition(actor.getWidth() * x + (actor != getParent() ? actor.getX() : 0f),
			actor.getHeight() * y + (actor != getParent() ? actor.getY() : 0f), align);
	}

	@Override
	public void setPositionX(float x, float y, int alignment)
	{
		Actor parent = getParent();

		if (parent != null) {
			// Same fraction rule as setPositionX(float, float).
			if (x >= -2f && x <= 2f) {
				x *= parent.getWidth();
			}

			if (y >= -2f && y <= 2f) {
				y *= parent.getHeight();
			}
		} else {
			if (x >= -2f && x <= 2f) {
				x *= Gdx.graphics.getWidth();
			}

			if (y >= -2f && y <= 2f) {
				y *= Gdx.graphics.getHeight();
			}
		}

		setPosition(x, y, alignment);
	}
}
