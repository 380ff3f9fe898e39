/*
 * Pooled scene2d group that draws its children with optional culling and a per-child alpha
 * override. It sizes and places itself from fractions of its parent or of the screen, as
 * setPositionX and setSizeX show. Transform is off by default, so draw paints the background hook
 * at the group's position and drawChildren shifts each child by the group's offset for its draw
 * call only. Language changes are forwarded to direct children that are Localizable. reset
 * restores visual defaults for reuse but leaves the children attached.
 */
package com.jalbevio.commons.scene;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.SnapshotArray;
import com.jalbevio.commons.graphics.AppSkin;
import com.jalbevio.commons.localization.Language;
import com.jalbevio.commons.localization.Localizable;

public class BaseGroup extends Group implements Pool.Poolable, Localizable, SceneObject {

    protected AppSkin skin = AppSkin.getInstance();

    boolean ignoresParentAlpha;

    private Rectangle cullingArea;

    /**
     * With transform off, draw skips applyTransform and resetTransform, so the group's scale and
     * rotation are not applied and children are offset by position instead.
     */
    public BaseGroup() {
        super();
        setTransform(false);
    }

    public void addActors(Actor... actors) {
        for (Actor actor : actors) {
            addActor(actor);
        }
    }

    /**
     * ignoresParentAlpha replaces the incoming alpha with 1 before anything is drawn. With a
     * transform the batch is already in group space, so the background is drawn at 0,0; without
     * one it needs the group's x and y.
     */
    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (ignoresParentAlpha) {
            parentAlpha = 1;
        }
        boolean transform = isTransform();
        if (transform) {
            applyTransform(batch, computeTransform());
            drawBackground(batch, parentAlpha, 0, 0);
        } else {
            drawBackground(batch, parentAlpha, getX(), getY());
        }
        drawChildren(batch, parentAlpha);
        if (transform) {
            resetTransform(batch);
        }
    }

    /**
     * Empty hook for subclasses to paint behind the children; x and y are the origin to draw at,
     * as chosen by draw.
     */
    protected void drawBackground(Batch batch, float parentAlpha, float x, float y) {

    }

    /**
     * Folds the group's own alpha into parentAlpha, so a group at alpha 0.5 under a parent alpha
     * of 0.8 passes 0.4 to its children. Four loops cover culling on or off and transform on or
     * off, and each loop skips invisible children.
     */
    @Override
    protected void drawChildren(Batch batch, float parentAlpha) {
        parentAlpha *= getAlpha();
        SnapshotArray<Actor> children = getChildren();
        // begin() here is paired with end() after the loops. The loops read this array only up to
        // children.size.
        Actor[] actors = children.begin();

        if (cullingArea != null) {
            float cullLeft = cullingArea.x;
            float cullRight = cullLeft + cullingArea.width;
            float cullBottom = cullingArea.y;
            float cullTop = cullBottom + cullingArea.height;
            if (isTransform()) {
                for (int i = 0, n = children.size; i < n; i++) {
                    Actor child = actors[i];
                    if (!child.isVisible()) {
                        continue;
                    }
                    float cx = child.getX(), cy = child.getY();
                    // A child is drawn only when its rectangle, built from its local x, y, width
                    // and height, overlaps the culling area in the same local coordinates. With a
                    // culling area from x 0 to 100, a child at x 120 is skipped, and one at x 90
                    // with width 30 is drawn.
                    if (cx <= cullRight && cy <= cullTop && cx + child.getWidth() >= cullLeft && cy + child.getHeight() >= cullBottom) {
                        // A BaseActor child that ignores parent alpha is drawn at alpha 1 instead
                        // of the combined value.
                        if (child instanceof BaseActor && ((BaseActor) child).ignoresParentAlpha()) {
                            child.draw(batch, 1);
                        } else {
                            child.draw(batch, parentAlpha);
                        }
                    }
                }
            } else {
                // No transform for this group, offset each child.
                float offsetX = getX(), offsetY = getY();
                // The group sits at 0,0 while its children are drawn with its offset added to
                // their own positions. Each child's position is restored right after its draw, and
                // the group's own position after the loop.
                setPosition(0, 0);
                for (int i = 0, n = children.size; i < n; i++) {
                    Actor child = actors[i];
                    if (!child.isVisible()) {
                        continue;
                    }
                    float cx = child.getX(), cy = child.getY();
                    if (cx <= cullRight && cy <= cullTop && cx + child.getWidth() >= cullLeft && cy + child.getHeight() >= cullBottom) {
                        child.setPosition(cx + offsetX, cy + offsetY);
                        if (child instanceof BaseActor && ((BaseActor) child).ignoresParentAlpha()) {
                            child.draw(batch, 1);
                        } else {
                            child.draw(batch, parentAlpha);
                        }
                        child.setPosition(cx, cy);
                    }
                }
                setPosition(offsetX, offsetY);
            }
        } else {
            if (isTransform()) {
                for (int i = 0, n = children.size; i < n; i++) {
                    Actor child = actors[i];
                    if (!child.isVisible()) {
                        continue;
                    }
                    if (child instanceof BaseActor && ((BaseActor) child).ignoresParentAlpha()) {
                        child.draw(batch, 1);
                    } else {
                        child.draw(batch, parentAlpha);
                    }
                }
            } else {
                // No transform for this group, offset each child.
                float offsetX = getX(), offsetY = getY();
                setPosition(0, 0);
                for (int i = 0, n = children.size; i < n; i++) {
                    Actor child = actors[i];
                    if (!child.isVisible()) {
                        continue;
                    }
                    float cx = child.getX(), cy = child.getY();
                    // Same temporary shift as in the culled loop, without the overlap test.
                    child.setPosition(cx + offsetX, cy + offsetY);
                    if (child instanceof BaseActor && ((BaseActor) child).ignoresParentAlpha()) {
                        child.draw(batch, 1);
                    } else {
                        child.draw(batch, parentAlpha);
                    }
                    child.setPosition(cx, cy);
                }
                setPosition(offsetX, offsetY);
            }
        }
        // Releases the snapshot taken by begin(), so children added or removed during drawing
        // apply to the live array.
        children.end();
    }

    public float getAlpha() {
        return getColor().a;
    }

    public float getAutoHeight(float width) {
        return width;
    }

    public float getAutoWidth(float height) {
        return height;
    }

    /**
     * Only direct children are notified; a nested group passes the change on only if it forwards
     * it as well, as this one does.
     */
    @Override
    public void onLanguageChanged(Language language) {
        for (Actor actor : getChildren()) {
            if (actor instanceof Localizable) {
                ((Localizable)actor).onLanguageChanged(language);
            }
        }
    }

    /**
     * Uses the same defaults as a pooled actor: white, zero bounds, no name, touchable, visible,
     * unit scale and no rotation. The origin becomes the center of the now zero size.
     */
    @Override
    public void reset() {
        setColor(Color.WHITE);
        setBounds(0, 0, 0, 0);
        ignoresParentAlpha = false;
        setName(null);
        // As in BaseActor, remove() takes it out of its parent. Children are left in place; only
        // actions are cleared.
        remove();
        setTouchable(Touchable.enabled);
        setVisible(true);
        setOrigin(Align.center);
        setScale(1);
        setRotation(0);
        clearActions();
    }

    /**
     * Replaces only the alpha channel; drawChildren multiplies it into the alpha its children
     * receive.
     */
    public void setAlpha(float alpha) {
        Color color = getColor();
        setColor(color.r, color.g, color.b, alpha);
    }

    /**
     * The area is kept by reference and read on each draw; null turns culling off.
     */
    @Override
    public void setCullingArea (Rectangle cullingArea) {
        this.cullingArea = cullingArea;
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
     * Positions against a fraction of another actor's size plus its position; when that actor is
     * the parent, only the fraction is used, because coordinates are already relative to it.
     * Throws IllegalArgumentException when actor is null.
     */
    @Override
    public void setPositionRelative(float perX, float perY, int alignment, Actor actor) {
        if (actor == null) {
            throw new IllegalArgumentException("Argument a cannot be null!");
        }

        setPosition(actor.getWidth()*perX + ((actor != getParent()) ? actor.getX() : 0),
                    actor.getHeight()*perY + ((actor != getParent()) ? actor.getY() : 0), alignment);
    }

    @Override
    public void setPositionRelative(float perX, float perY, Actor actor) {
        if (actor == null) {
            throw new IllegalArgumentException("Argument a cannot be null!");
        }

        setPosition(actor.getWidth()*perX + ((actor != getParent()) ? actor.getX() : 0),
                    actor.getHeight()*perY + ((actor != getParent()) ? actor.getY() : 0));
    }

    /**
     * Coordinates from -2 to 2 are fractions of the parent's size, or of the screen when there is
     * no parent; other values are pixels. In a 300 high parent, y -0.5 gives -150.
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
     * Uses the same scaling, then alignment picks which point of this group lands there.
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
     * When the parent is a Table, this size is copied into the cell holding the group.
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

    /**
     * Widths from 0 to 2 are fractions here too. With the default getAutoHeight, setSizeFit(200,
     * 150) first gives 200 by 200, then, because that is taller than 150, 150 by 150.
     */
    @Override
    public void setSizeFit(float width, float height) {
        // Sizes by width first, then shrinks to the height limit, as BaseActor does.
        setSizeX(width, -1);
        if (getHeight() > height) {
            setSizeX(-1, height);
        }
    }

    /**
     * Throws IllegalArgumentException on a null actor. With a 400 wide actor, perWidth 0.5 and
     * perHeight -1, the size becomes 200 by getAutoHeight(200).
     */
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
     * Converts a request to pixels. Both sides negative take the parent's or the screen's full
     * size, a side from 0 to 2 is a fraction, and a side still negative is derived by getAutoWidth
     * or getAutoHeight. On a 1280 by 720 screen with no parent, (-1, 0.5) gives height 360 and
     * then width getAutoWidth(360), which is 360 by default.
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

        if (width < 0) {
            width = getAutoWidth(height);
        }

        setSize(width, height < 0 ? getAutoHeight(width) : height);
    }

    /**
     * Right alignment makes x the right edge, left makes it the left edge, and neither makes it
     * the center. Width 80 and x 200 centered gives 160.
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
     * Top makes y the top edge, bottom makes it the bottom edge, and neither makes it the center,
     * so height 50 with y 100 centered gives 75.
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
