/*
 * Selects which of a style's five checkbox drawables the inherited image shows, based on the
 * checked, disabled and hover state, and sizes the widget to keep the checked drawable's aspect
 * ratio. Styles come from the application skin, either the default CheckBoxStyle or one looked up
 * by name. A style that is not a CheckBoxStyle falls back to ImageButton's own image logic.
 */
package com.elvenex.commons.scene;

import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.elvenex.commons.graphics.AppSkin;

public class CheckBox extends ImageButton {
    public CheckBox() {
        this(AppSkin.getInstance().get(CheckBoxStyle.class));
    }

    public CheckBox(CheckBoxStyle style) {
        super(style);
    }

    public CheckBox(String name) {
        this(AppSkin.getInstance().get(name, CheckBoxStyle.class));

    }

    @Override
    public float getAutoHeight(float width) {
        // Keeps checkboxOn's aspect ratio: a 24 by 16 drawable at width 48 gives height 32.
        // Without checkboxOn the box is square.
        CheckBoxStyle style = (CheckBoxStyle) this.style;
        return style.checkboxOn != null ? width / style.checkboxOn.getMinWidth() * style.checkboxOn.getMinHeight() : width;
    }

    @Override
    public float getAutoWidth(float height) {
        CheckBoxStyle style = (CheckBoxStyle) this.style;
        return style.checkboxOn != null ? height / style.checkboxOn.getMinHeight() * style.checkboxOn.getMinWidth() : height;
    }

    @Override
    protected void updateImage() {
        if (style instanceof CheckBoxStyle) {
            CheckBoxStyle style = (CheckBoxStyle) this.style;
            Drawable drawable = null;
            // A disabled box uses the disabled pair. If the chosen disabled drawable is null, the
            // enabled rules below run instead.
            if (this.isDisabled()) {
                drawable = this.isChecked && style.checkboxOnDisabled != null ? style.checkboxOnDisabled : style.checkboxOffDisabled;
            }
            if (drawable == null) {
                // Checked wins over hover, and hover is ignored while disabled. A checked box
                // without checkboxOn falls back to the hover or off drawable.
                drawable = this.isChecked && style.checkboxOn != null ? style.checkboxOn : this.isOver() && style.checkboxOver != null && !this.isDisabled() ? style.checkboxOver : style.checkboxOff;
            }
            image.setDrawable(drawable);
        } else {
            super.updateImage();
        }
    }

    public static class CheckBoxStyle extends ImageButton.ImageButtonStyle {
        public Drawable checkboxOn, checkboxOff, checkboxOver, checkboxOffDisabled, checkboxOnDisabled;

        public CheckBoxStyle() {
        }

        public CheckBoxStyle(Drawable checkboxOff, Drawable checkboxOn) {
            this.checkboxOff = checkboxOff;
            this.checkboxOn = checkboxOn;
        }

        /**
         * Copies the five drawable references, so both styles share the same drawables.
         */
        public CheckBoxStyle(CheckBoxStyle style) {
            this.checkboxOff = style.checkboxOff;
            this.checkboxOn = style.checkboxOn;
            this.checkboxOver = style.checkboxOver;
            this.checkboxOffDisabled = style.checkboxOffDisabled;
            this.checkboxOnDisabled = style.checkboxOnDisabled;
        }
    }
}
