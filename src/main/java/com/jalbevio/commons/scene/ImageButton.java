/*
 * A Button that holds an Image child and, on every draw, picks that image's drawable and tint from
 * its ImageButtonStyle according to the button's state. The constructors build the style, create
 * the Image with fit scaling, attach it as the child, then call setStyle and setSize.
 * updateImage() checks states in the order disabled, pressed, checked (checked-over when the
 * pointer is over), over, up, and uses the first one the style defines. setSize forwards the
 * style's imageWidth and imageHeight to the image's setSizeX. Because draw() refreshes the image
 * each frame, state changes show up without any extra calls.
 */
package com.jalbevio.commons.scene;

import com.jalbevio.commons.graphics.AppSkin;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Scaling;

import com.badlogic.gdx.graphics.g2d.Batch;

public class ImageButton extends Button
{

    /**
     * Assigned only after the superclass constructor returns; setSize and setStyle check for null
     * because they can run while it is still unset.
     */
    protected final Image image;

    public ImageButton()
    {
        // Looks up the skin's ImageButtonStyle by type alone, without a style name.
        this(AppSkin.getInstance().get(ImageButtonStyle.class));
    }

    @Override
    public void draw(Batch batch, float parentAlpha)
    {
        // Refreshing before super.draw makes the child image show the current state in the same
        // frame.
        updateImage();
        super.draw(batch, parentAlpha);
    }

    /**
     * Returns the button's image.
     */
    public Image getImage()
    {
        return image;
    }

    /**
     * Sets the image drawable.
     *
     * @param drawable may be null.
     */
    public void setDrawable(Drawable drawable)
    {
        image.setDrawable(drawable);
    }

    @Override
    public void setSize(float width, float height)
    {
        super.setSize(width, height);
        // The instanceof check skips plain ButtonStyle objects, which have no image size fields.
        if (image != null && style instanceof ImageButtonStyle)
        {
            ImageButtonStyle imageButtonStyle = (ImageButtonStyle)style;
            image.setSizeX(imageButtonStyle.imageWidth, imageButtonStyle.imageHeight);
        }
    }

    @Override
    public void setStyle(ButtonStyle style)
    {
        super.setStyle(style);
        if (image != null) updateImage();
    }

    protected void updateImage()
    {
        if (!(style instanceof ImageButtonStyle)) return;

        ImageButtonStyle style = (ImageButtonStyle)this.style;

        Drawable drawable = null;
        if (isDisabled() && style.imageDisabled != null)
            drawable = style.imageDisabled;
        else if (isPressed() && style.imageDown != null)
            drawable = style.imageDown;
        else if (isChecked && style.imageChecked != null)
            drawable = (style.imageCheckedOver != null && isOver()) ? style.imageCheckedOver : style.imageChecked;
        else if (isOver() && style.imageOver != null)
            drawable = style.imageOver;
        else if (style.imageUp != null)
            drawable = style.imageUp;
        // When no state matches a non-null drawable, the image keeps whatever drawable it had.
        if (drawable != null) image.setDrawable(drawable);

        Color color = null;
        if (isDisabled() && style.colorDisabled != null)
            color = style.colorDisabled;
        else if (isPressed() && style.colorDown != null)
            color = style.colorDown;
        else if (isChecked && style.colorChecked != null)
            color = (style.colorCheckedOver != null && isOver()) ? style.colorCheckedOver : style.colorChecked;
        else if (isOver() && style.colorOver != null)
            color = style.colorOver;
        else if (style.colorUp != null)
            color = style.colorUp;
        // Same rule for the tint: with no matching color, the image keeps its previous color.
        if (color != null) image.setColor(color);
    }

    /**
     * Creates an image button with the named {@link ImageButtonStyle} from the skin.
     */
    public ImageButton(String styleName)
    {
        this(AppSkin.getInstance().get(styleName, ImageButtonStyle.class));
    }

    public void setDrawable(String drawableName)
    {
        image.setDrawable(drawableName);
    }

    /**
     * Creates an image button with the given style.
     */
    public ImageButton(ButtonStyle style)
    {
        super(style);

        image = new Image();
        image.setScaling(Scaling.fit);
        setChild(image);

        // Runs updateImage now that the image exists, so the first state's drawable and color are
        // applied before the size is computed.
        setStyle(style);
        // The preferred size is read after the style has been applied to the image.
        setSize(getPrefWidth(), getPrefHeight());
    }

    /**
     * Creates an image button showing the named drawable with the named style.
     */
    public ImageButton(String drawableName, String styleName)
    {
        super(AppSkin.getInstance().get(styleName, ImageButtonStyle.class));
        image = new Image();
        image.setScaling(Scaling.fit);
        // This drawable stays only while the style supplies no image drawable for the current
        // state, because updateImage replaces it on each draw.
        image.setDrawable(drawableName);
        setChild(image);
        // Passes the style field set by the superclass constructor, which refreshes the image.
        setStyle(style);
        setSize(getPrefWidth(), getPrefHeight());
    }

    /**
     * Creates an image button with the specified image drawable.
     */
    public ImageButton(Drawable imageUp)
    {
        // The button's own up, down and checked backgrounds are null; only the image drawables are
        // set.
        this(new ImageButtonStyle(null, null, null, imageUp, null, null));
    }

    /**
     * Creates an image button with the specified image drawables.
     */
    public ImageButton(Drawable imageUp, Drawable imageDown)
    {
        this(new ImageButtonStyle(null, null, null, imageUp, imageDown, null));
    }

    /**
     * Creates an image button with the specified image drawables.
     */
    public ImageButton(Drawable imageUp, Drawable imageDown, Drawable imageChecked)
    {
        this(new ImageButtonStyle(null, null, null, imageUp, imageDown, imageChecked));
    }

    /**
     * The style for an image button, see {@link ImageButton}.
     *
     * @see ImageButton
     */
    static public class ImageButtonStyle extends ButtonStyle
    {
        /**
         * Optional.
         */
        public Drawable imageUp, imageDown, imageOver, imageChecked, imageCheckedOver, imageDisabled;
        /**
         * Optional.
         */
        public Color colorUp, colorDown, colorOver, colorChecked, colorCheckedOver, colorDisabled;
        /**
         * Unless a style assigns its own values, every ImageButtonStyle starts with these sizes,
         * and setSize passes them to image.setSizeX.
         */
        public float imageWidth = -1,imageHeight = .7f; // Image size, applied with setSizeX

        public ImageButtonStyle()
        {
        }

        public ImageButtonStyle(Drawable up, Drawable down, Drawable checked, Drawable imageUp, Drawable imageDown, Drawable imageChecked)
        {
            super(up, down, checked);
            this.imageUp = imageUp;
            this.imageDown = imageDown;
            this.imageChecked = imageChecked;
        }

        /**
         * Copies only the ButtonStyle part, so the image drawables and colors stay null and the
         * image sizes keep their defaults.
         */
        public ImageButtonStyle(ButtonStyle style)
        {
            super(style);
        }

        public ImageButtonStyle(ImageButtonStyle style)
        {
            super(style);
            // Only references are copied, so both styles share the same Drawable and Color
            // objects, and changing a shared Color affects both.
            this.imageUp = style.imageUp;
            this.imageDown = style.imageDown;
            this.imageOver = style.imageOver;
            this.imageChecked = style.imageChecked;
            this.imageCheckedOver = style.imageCheckedOver;
            this.imageDisabled = style.imageDisabled;
            this.colorUp = style.colorUp;
            this.colorDown = style.colorDown;
            this.colorOver = style.colorOver;
            this.colorChecked = style.colorChecked;
            this.colorCheckedOver = style.colorCheckedOver;
            this.colorDisabled = style.colorDisabled;
            this.imageWidth = style.imageWidth;
            this.imageHeight = style.imageHeight;
        }
    }

}
