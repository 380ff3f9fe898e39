/*
 * Draws a button whose child is a centred label and recolours that label before each draw from the
 * font colours of a TextButtonStyle. The constructors resolve a style, by default or by name
 * through AppSkin.getInstance(), build the label from its labelStyle, make the label the child and
 * size the button to its preferred size. The setSize and setStyle overrides keep the label's size
 * and style in step with the button, and both skip the label while the field is still null. With a
 * plain ButtonStyle the label uses Label's own defaults, and draw leaves its colour alone.
 */
package com.jalbevio.commons.scene;

import com.jalbevio.commons.graphics.AppSkin;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.utils.Align;

public class TextButton extends Button
{
    private final Label label;

    public TextButton()
    {
        this("", AppSkin.getInstance().get(TextButtonStyle.class));
    }

    @Override
    public void draw(Batch batch, float parentAlpha)
    {
        // The colour is picked by priority: disabled, then pressed, then checked (checkedOver when
        // also hovered), then hovered, then plain fontColor. A state whose colour is null falls
        // through to the next one. For example, a checked and hovered button with only
        // checkedFontColor and overFontColor set gets checkedFontColor, because the checked branch
        // is taken before hover is tested.
        if((style instanceof TextButtonStyle))
        {
            TextButtonStyle textButtonStyle = (TextButtonStyle) style;

            Color fontColor = null;
            if (isDisabled() && textButtonStyle.disabledFontColor != null)
            {
                fontColor = textButtonStyle.disabledFontColor;
            }
            else if (isPressed() && textButtonStyle.downFontColor != null)
            {
                fontColor = textButtonStyle.downFontColor;
            }
            else if (isChecked && textButtonStyle.checkedFontColor != null)
            {
                if (isOver() && textButtonStyle.checkedOverFontColor != null)
                    fontColor = textButtonStyle.checkedOverFontColor;
                else
                    fontColor = textButtonStyle.checkedFontColor;
            }
            else if (isOver() && textButtonStyle.overFontColor != null)
            {
                fontColor = textButtonStyle.overFontColor;
            }
            else
            {
                fontColor = textButtonStyle.fontColor;
            }
            // Only reached with a null plain fontColor; the label then gets Color.WHITE instead of
            // keeping its last colour.
            if (fontColor != null)
                label.setColor(fontColor);
            else
                label.setColor(Color.WHITE);
        }
        super.draw(batch, parentAlpha);
    }

    public Label getLabel()
    {
        return label;
    }

    public CharSequence getText()
    {
        return label.getText();
    }

    @Override
    public void setSize(float width, float height)
    {
        super.setSize(width, height);
        // This runs after the button has its new size. On every resize the label is sized from the
        // style's fontWidth and fontHeight, which default to 0.9 and 0.5.
        if((style instanceof TextButtonStyle)&&(label != null))
        {
            TextButtonStyle textButtonStyle = (TextButtonStyle) style;
            label.setSizeX(textButtonStyle.fontWidth, textButtonStyle.fontHeight);
        }
    }

    @Override
    public void setStyle(ButtonStyle style)
    {
        super.setStyle(style);
        // Only a TextButtonStyle carries a labelStyle, so any other style leaves the label's style
        // as it was. While label is still null, only the button style changes, and the constructor
        // then builds the label from the style itself.
        if((style instanceof TextButtonStyle))
        {
            if (label != null)
            {
                TextButtonStyle textButtonStyle = (TextButtonStyle) style;
                label.setStyle(textButtonStyle.labelStyle);
            }
        }
    }

    public void setText(String text)
    {
        label.setText(text);
    }

    public TextButton(String text)
    {
        this(text, AppSkin.getInstance().get(TextButtonStyle.class));
    }

    public TextButton(String text, String styleName)
    {
        this(text, AppSkin.getInstance().get(styleName, TextButtonStyle.class));
    }

    public TextButton(String text, ButtonStyle style)
    {
        super(style);
        // A style that is not a TextButtonStyle, null included, gives a label built from the text
        // alone.
        if(style instanceof TextButtonStyle)
        {
            TextButtonStyle textButtonStyle = (TextButtonStyle) style;
            label = new Label(text, textButtonStyle.labelStyle);
        }
        else
            label = new Label(text);
        label.setAlignment(Align.center);

        setChild(label);
        // Sizing after setChild goes through the setSize override, so the label gets its
        // font-relative size once it exists.
        setSize(getPrefWidth(), getPrefHeight());
    }

    public static class TextButtonStyle extends ButtonStyle
    {
        /**
         * This initializer runs for every new style, copies included, so each instance starts with
         * the skin's default LabelStyle rather than null.
         */
        public Label.LabelStyle labelStyle = AppSkin.getInstance().get(Label.LabelStyle.class);
        public float fontWidth = 0.9f;
        public float fontHeight = 0.5f;
        public Color fontColor;
        public Color downFontColor;
        public Color overFontColor;
        public Color checkedFontColor;
        public Color checkedOverFontColor;
        public Color disabledFontColor;

        public TextButtonStyle() {
        }

        /**
         * Copies the source's labelStyle and colours into new objects, so changing the copy's
         * Color values does not alter the source. A null source field leaves this one at its
         * default, which for labelStyle is the skin's style.
         */
        public TextButtonStyle(TextButtonStyle style)
        {
            super(style);
            if (style.labelStyle != null)
                labelStyle = new Label.LabelStyle(style.labelStyle);
            if (style.fontColor != null)
                fontColor = new Color(style.fontColor);
            if (style.downFontColor != null)
                downFontColor = new Color(style.downFontColor);
            if (style.overFontColor != null)
                overFontColor = new Color(style.overFontColor);
            if (style.checkedFontColor != null)
                checkedFontColor = new Color(style.checkedFontColor);
            if (style.checkedOverFontColor != null)
                checkedOverFontColor = new Color(style.checkedOverFontColor);
            if (style.disabledFontColor != null)
                disabledFontColor = new Color(style.disabledFontColor);

            fontWidth = style.fontWidth;
            fontHeight = style.fontHeight;
        }

        /**
         * Keeps only the ButtonStyle part. labelStyle stays the skin default and every font colour
         * stays null, so draw colours the label white.
         */
        public TextButtonStyle(ButtonStyle style)
        {
            super(style);
        }

        public TextButtonStyle(Drawable up, Drawable down, Drawable checked, String fontName)
        {
            super(up, down, checked);

            labelStyle = new Label.LabelStyle(fontName, Color.WHITE);
        }
    }
}
