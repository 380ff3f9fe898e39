package com.jalbevio.commons.scene;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.Layout;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Pools;
import com.jalbevio.commons.graphics.AppSkin;

/**
 * A group drawn with the style's drawable for its state (disabled, pressed, checked, over, up). A
 * click on an enabled button fires a ChangeEvent. The children are moved by the style's offset for
 * the state, given as fractions of the button size.
 */
public class Button extends BaseWidgetGroup
{
    protected ButtonStyle style;
    protected boolean isChecked;
    private boolean isDisabled;
    private final ClickListener clickListener;
    private Actor child;

    /**
     * A button with an empty style: it draws nothing but its children.
     */
    public Button()
    {
        this(new ButtonStyle());
    }

    public Button(String styleName)
    {
        this(AppSkin.getInstance().get(styleName, ButtonStyle.class));
    }

    public Button(ButtonStyle style)
    {
        setTouchable(Touchable.enabled);
        addListener(clickListener = new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                if (isDisabled()) return;
                ChangeListener.ChangeEvent changeEvent = Pools.obtain(ChangeListener.ChangeEvent.class);
                fire(changeEvent);
                Pools.free(changeEvent);
            }
        });
        setStyle(style);
    }

    public void setStyle(ButtonStyle style)
    {
        if (style == null) throw new IllegalArgumentException("style cannot be null.");
        this.style = style;
        invalidateHierarchy();
    }

    /**
     * Replaces the child set before, if any. The child is centred by layout.
     */
    public void setChild(Actor child)
    {
        if (this.child != null) this.child.remove();
        this.child = child;
        if (child != null) addActor(child);
    }

    /**
     * Keeps the button's own click listener, so a button whose listeners were replaced still
     * fires ChangeEvents.
     */
    @Override
    public void clearListeners()
    {
        super.clearListeners();
        addListener(clickListener);
    }

    public boolean isDisabled()
    {
        return isDisabled;
    }

    public void setDisabled(boolean isDisabled)
    {
        this.isDisabled = isDisabled;
    }

    public boolean isPressed()
    {
        return clickListener.isVisualPressed();
    }

    public boolean isOver()
    {
        return clickListener.isOver();
    }

    private Drawable getStateDrawable()
    {
        if (isDisabled() && style.disabled != null) return style.disabled;
        if (isPressed() && style.down != null) return style.down;
        if (isChecked && style.checked != null) {
            return (style.checkedOver != null && isOver()) ? style.checkedOver : style.checked;
        }
        if (isOver() && style.over != null) return style.over;
        return style.up;
    }

    @Override
    public void draw(Batch batch, float parentAlpha)
    {
        // Layout first, so it does not move the children while they carry the offset.
        validate();
        setBackground(getStateDrawable());

        // Same order as LabelDrawLayer uses for labels: pressed (when enabled), disabled, unpressed.
        float offsetX, offsetY;
        if (isPressed() && !isDisabled()) {
            offsetX = style.pressedOffsetX;
            offsetY = style.pressedOffsetY;
        } else if (isDisabled()) {
            offsetX = style.disabledOffsetX;
            offsetY = style.disabledOffsetY;
        } else {
            offsetX = style.unpressedOffsetX;
            offsetY = style.unpressedOffsetY;
        }
        offsetX *= getWidth();
        offsetY *= getHeight();

        boolean offset = offsetX != 0 || offsetY != 0;
        if (offset) {
            for (Actor actor : getChildren()) actor.moveBy(offsetX, offsetY);
        }
        super.draw(batch, parentAlpha);
        if (offset) {
            for (Actor actor : getChildren()) actor.moveBy(-offsetX, -offsetY);
        }
    }

    @Override
    public void layout()
    {
        super.layout();
        if (child != null) {
            child.setPosition(getWidth() / 2f, getHeight() / 2f, Align.center);
        }
    }

    /**
     * Keeps the proportions of the up drawable.
     */
    @Override
    public float getAutoHeight(float width)
    {
        if (style.up == null) return super.getAutoHeight(width);
        return width / style.up.getMinWidth() * style.up.getMinHeight();
    }

    @Override
    public float getAutoWidth(float height)
    {
        if (style.up == null) return super.getAutoWidth(height);
        return height / style.up.getMinHeight() * style.up.getMinWidth();
    }

    /**
     * The larger of the up drawable's and the child's preferred width.
     */
    @Override
    public float getPrefWidth()
    {
        float width = style.up != null ? style.up.getMinWidth() : 0;
        if (child instanceof Layout) width = Math.max(width, ((Layout)child).getPrefWidth());
        return width;
    }

    @Override
    public float getPrefHeight()
    {
        float height = style.up != null ? style.up.getMinHeight() : 0;
        if (child instanceof Layout) height = Math.max(height, ((Layout)child).getPrefHeight());
        return height;
    }

    /**
     * Drawables for the button states and offsets for the children, as fractions of the button
     * size.
     */
    public static class ButtonStyle
    {
        /** Optional. */
        public Drawable up, down, over, checked, checkedOver, disabled;
        public float pressedOffsetX, pressedOffsetY, unpressedOffsetX, unpressedOffsetY,
            disabledOffsetX, disabledOffsetY;

        public ButtonStyle()
        {
        }

        public ButtonStyle(Drawable up, Drawable down, Drawable checked)
        {
            this.up = up;
            this.down = down;
            this.checked = checked;
        }

        public ButtonStyle(ButtonStyle style)
        {
            this.up = style.up;
            this.down = style.down;
            this.over = style.over;
            this.checked = style.checked;
            this.checkedOver = style.checkedOver;
            this.disabled = style.disabled;
            this.pressedOffsetX = style.pressedOffsetX;
            this.pressedOffsetY = style.pressedOffsetY;
            this.unpressedOffsetX = style.unpressedOffsetX;
            this.unpressedOffsetY = style.unpressedOffsetY;
            this.disabledOffsetX = style.disabledOffsetX;
            this.disabledOffsetY = style.disabledOffsetY;
        }
    }
}
