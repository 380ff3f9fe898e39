/*
 * Base scene2d actor that can be pooled and that sizes and places itself from fractions of its
 * parent, or of the screen when it has no parent. Positions from -2 to 2 and sizes from 0 to 2 are
 * read as fractions, and a negative side is derived from the other through getAutoWidth or
 * getAutoHeight. setSize copies the result into an enclosing Table cell. The alignment overloads
 * of setX and setY turn an anchor point into the bottom-left corner. reset returns the visual
 * properties to their defaults so a pooled instance can be reused.
 */
package com.elvenex.commons.scene;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Pool.Poolable;
import com.elvenex.commons.graphics.AppSkin;

public class BaseActor extends Actor implements Poolable, SceneObject {

    /**
     * Skin taken from AppSkin.getInstance() when the actor is built, for use by subclasses.
     */
    protected AppSkin skin = AppSkin.getInstance();

    /**
     * When true, drawing should use full opacity instead of the parent's alpha; it is read through
     * ignoresParentAlpha() and cleared by reset.
     */
    boolean ignoresParentAlpha;

    public BaseActor() {
        super();
        setOrigin(Align.center);
    }



    public float getAlpha() {
        return getColor().a;
    }

    /**
     * Derives a height from a width when setSizeX or setSizeRelative gets a negative height; this
     * base version returns the width, so the result is square.
     */
    public float getAutoHeight(float width) {
        return width;
    }

    /**
     * Counterpart of getAutoHeight for a negative width; it returns the height, giving a square.
     */
    public float getAutoWidth(float height) {
        return height;
    }

    public boolean ignoresParentAlpha() {
        return ignoresParentAlpha;
    }
  

    /**
     * Restores defaults for reuse from a pool: white color, zero bounds, no name, touchable,
     * visible, unit scale and no rotation. remove() detaches the actor from its parent, and
     * clear() drops its actions and listeners.
     */
    @Override
    public void reset() {
        setColor(Color.WHITE);
        setBounds(0, 0, 0, 0);
        ignoresParentAlpha = false;
        setName(null);
        remove();
        setTouchable(Touchable.enabled);
        setVisible(true);
        setOrigin(Align.center);
        setScale(1);
        setRotation(0);  
        clear();
    }

    /**
     * Replaces only the alpha channel and keeps red, green and blue.
     */
    public void setAlpha(float alpha) {
        Color color = getColor();
        setColor(color.r, color.g, color.b, alpha);
    }

    /**
     * Set whether this actor ignores the alpha value of its parent. The default
     * is false (actor will be faded out as its parent fades). This is useful
     * for UI groups on a stage where the content has any alpha value, but the
     * group should always be opaque.
     *
     * @param ignoreParentAlpha
     */
    public void setIgnoresParentAlpha(boolean ignoreParentAlpha) {
        this.ignoresParentAlpha = ignoreParentAlpha;
    }

    /**
     * Throws IllegalArgumentException when actor is null; alignment picks which point of this
     * actor lands on the computed spot.
     */
    @Override
    public void setPositionRelative(float perX, float perY, int alignment, Actor actor) {
        if (actor == null) {
            throw new IllegalArgumentException("Argument a cannot be null!");
        }

        // The parent's own position is skipped because this actor's coordinates are already
        // relative to it. For an actor of width 200 at x 50 and perX 0.5, a non-parent gives 150 and the
        // parent gives 100.
        setPosition(actor.getWidth()*perX + ((actor != getParent()) ? actor.getX() : 0),
                    actor.getHeight()*perY + ((actor != getParent()) ? actor.getY() : 0), alignment);
    }

    /**
     * Same as the aligned overload, but the computed spot becomes the bottom-left corner.
     */
    @Override
    public void setPositionRelative(float perX, float perY, Actor actor) {
        if (actor == null) {
            throw new IllegalArgumentException("Argument a cannot be null!");
        }

        setPosition(actor.getWidth()*perX + ((actor != getParent()) ? actor.getX() : 0),
                    actor.getHeight()*perY + ((actor != getParent()) ? actor.getY() : 0));
    }

    /**
     * Each coordinate from -2 to 2 is a fraction of the parent's size, or of the screen size when
     * there is no parent; larger values are pixels. In a 400 wide parent, x 0.5 gives 200, while x
     * 40 stays 40.
     */
    @Override
    public void setPositionX(float x, float y) {
        Group parent = getParent();
        if (parent != null) {
            if (x >= -2F && x <= 2F) {
                x *= parent.getWidth();
            }

            if (y >= -2F && y <= 2F) {
                y *= parent.getHeight();
            }
        } else {
            if (x >= -2F && x <= 2F) {
                x *= Gdx.graphics.getWidth();
            }

            if (y >= -2F && y <= 2F) {
                y *= Gdx.graphics.getHeight();
            }
        }

        setPosition(x, y);
    }

    /**
     * Uses the same scaling as the two-argument version, then treats the point as the anchor named
     * by alignment.
     */
    @Override
    public void setPositionX(float x, float y, int alignment) {
        Group parent = getParent();
        if (parent != null) {
            if (x >= -2F && x <= 2F) {
                x *= parent.getWidth();
            }

            if (y >= -2F && y <= 2F) {
                y *= parent.getHeight();
            }
        } else {
            if (x >= -2F && x <= 2F) {
                x *= Gdx.graphics.getWidth();
            }

            if (y >= -2F && y <= 2F) {
                y *= Gdx.graphics.getHeight();
            }
        }

        setPosition(x, y, alignment);
    }
 
    /**
     * When the parent is a Table, the cell holding this actor gets the same size, so the table's
     * layout keeps it.
     */
    @Override
    public void setSize(float width, float height) {
        super.setSize(width, height);
        if (getParent() instanceof Table) {
            Cell cell = ((Table)getParent()).getCell(this);
            if (cell != null) {
                cell.size(width, height);
            }
        }
    }

    @Override
    public void setSizeRelative(float perWidth, float perHeight, Actor actor) {
        if (actor == null) {
            throw new IllegalArgumentException("Argument a cannot be null!");
        }

        float width = actor.getWidth()*perWidth, height = actor.getHeight()*perHeight;
        // These are pixels already: setSizeX would take a side of 0 to 2 for a fraction. Only a
        // negative side is derived from the other, and both negative fill the parent.
        if (width < 0 && height < 0) setSizeX(width, height);
        else setSize(width < 0 ? getAutoWidth(height) : width, height < 0 ? getAutoHeight(width) : height);
    }

    /**
     * Turns a requested size into pixels. Both sides negative fill the parent or the screen, a
     * side from 0 to 2 is a fraction, and a side still negative is derived from the other. With a
     * 400 by 300 parent, (0.5, -1) gives width 200 and then height getAutoHeight(200), which is
     * 200 here.
     */
    @Override
    public void setSizeX(float width, float height) {
        Group parent = getParent();
        if (parent != null) {
            if (width < 0 && height < 0) {
                width = parent.getWidth();
                height = parent.getHeight();
            } else {
                if (width >= 0 && width <= 2F) {
                    width *= parent.getWidth();
                }

                if (height >= 0 && height <= 2F) {
                    height *= parent.getHeight();
                }
            }
        } else {
            if (width < 0 && height < 0) {
                width = Gdx.graphics.getWidth();
                height = Gdx.graphics.getHeight();
            } else {
                if (width >= 0 && width <= 2F) {
                    width *= Gdx.graphics.getWidth();
                }

                if (height >= 0 && height <= 2F) {
                    height *= Gdx.graphics.getHeight();
                }
            }
        }

        // Width is settled first so that the height derivation below can use it.
        if (width < 0) {
            width = getAutoWidth(height);
        }

        setSize(width, height < 0 ? getAutoHeight(width) : height);
    }

    /**
     * Right alignment makes x the right edge, left makes it the left edge, and neither makes it
     * the center. Width 100 and x 300 centered gives 250.
     */
    @Override
    public void setX(float x, int alignment) {
        if ((alignment & Align.right) != 0) {
            x -= getWidth();
        } else if ((alignment & Align.left) == 0) {
            x -= getWidth() / 2;
        }

        setX(x);
    }

    /**
     * Top makes y the top edge, bottom makes it the bottom edge, and neither makes it the center.
     * Height 40 with y 100 and top alignment gives 60.
     */
    @Override
    public void setY(float y, int alignment) {
        if ((alignment & Align.top) != 0) {
            y -= getHeight();
        } else if ((alignment & Align.bottom) == 0) {
            y -= getHeight() / 2;
        }

        setY(y);
    }
}
