package com.elvenex.commons.scene;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFontCache;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.StringBuilder;
import com.elvenex.commons.graphics.AppSkin;
import com.elvenex.commons.localization.Language;
import com.elvenex.commons.localization.Localizable;

/** A label widget, the alternative to libgdx version is it caches the text for fast rendering and can change font scaling for
 * better support across various resolutions. */
public class Label extends BaseWidget implements Localizable {
    /**
     * Scratch color shared by every label so draw calls allocate nothing. It is valid only within
     * one draw call, and because it is static and mutable, labels must be drawn from one thread.
     */
    static private final Color tempColor = new Color();

    private LabelStyle style;
    private BitmapFontCache cache;
    private BitmapFont font;
    private final GlyphLayout layout = new GlyphLayout();
    private float fontScaleX = 1, fontScaleY = 1;
    private final Vector2 prefSize = new Vector2();
    private boolean wrap, ellipsis;
    private boolean strikethrough;
    private Sprite stroke;
    /**
     * Last wrapped height pushed to the parent in layout(). It is compared with a 0.001 tolerance
     * so the hierarchy is only invalidated when the wrapped height really changes.
     */
    private float lastPrefHeight;
    /**
     * Starts true so the first size query measures the text.
     */
    private boolean prefSizeInvalid = true;
    private final StringBuilder text = new StringBuilder();
    // alignment bits: 1 center, 2 top, 4 bottom, 8 left, 16 right
    private int labelAlign = Align.left;
    /**
     * Holds only 8, 16 or 1 (see setAlignment), while labelAlign keeps every bit it was given.
     */
    private int lineAlign = Align.left;
    /**
     * maxWidth and maxHeight bound the automatic font scaling. setSize, setWidth and setHeight
     * overwrite them with the new size.
     */
    private float maxWidth;
    private float maxHeight;
    
    /**
     * While a layer is set, draw() does nothing and the layer draws this label through
     * drawFromLayer.
     */
    private LabelDrawLayer drawLayer;
    
    public Label() {
        this("");
    }
    
    public Label(int align) {
        this("", align);
    }
    
    public Label(int align, Color color) {
        this("", align, color);
    }
    
    public Label(int align, String style) {
        this("", AppSkin.getInstance().get(style, LabelStyle.class));
        setAlignment(align);
    }
    
    public Label(CharSequence text) {
        this(text, AppSkin.getInstance().get(LabelStyle.class));
    }
    
    public Label(CharSequence text, int align) {
        this(text, AppSkin.getInstance().get(LabelStyle.class));
        setAlignment(align);
    }
    
    public Label(CharSequence text, int align, Color color) {
        this(text, AppSkin.getInstance().get(LabelStyle.class));
        setAlignment(align);
        setColor(color);
    }
    
    public Label(CharSequence text, int align, Color color, String style) {
        this(text, AppSkin.getInstance().get(style, LabelStyle.class));
        setAlignment(align);
        setColor(color);
    }
    
    public Label(CharSequence text, int align, String style) {
        this(text, AppSkin.getInstance().get(style, LabelStyle.class));
        setAlignment(align);
    }
    
    public Label(CharSequence text, Color color) {
        this(text, AppSkin.getInstance().get(LabelStyle.class));
        setColor(color);
    }
    
    /**
     * Every other constructor ends here. Null text leaves the buffer empty. setStyle must run
     * before the size queries because measuring needs the cache built from the style's font.
     */
    public Label(CharSequence text, LabelStyle style) {
        if (text != null)
            this.text.append(text);
        setStyle(style);
        // Going through setSize also records the preferred size as the max bounds and runs
        // resize().
        setSize(getPrefWidth(), getPrefHeight());
    }
    
    public Label(CharSequence text, String style) {
        this(text, AppSkin.getInstance().get(style, LabelStyle.class));
    }
    
    public Label(CharSequence text, String font, Color color) {
        this(text, new LabelStyle(font, color));
    }
    
    public Label(CharSequence text, String font, String color) {
        this(text, new LabelStyle(font, AppSkin.getInstance().getColor(color)));
    }
    
    /** compute the font scale to fit text into the label if wrap is enabled then we do not care about the width because its
     * assumed it will be set depending on target resolution, so we size the height is multiple line, or width if single line */
    private float computeFontScale() {
        // Lines are counted from newlines: "a\nb" has length 3, and 2 without the newline, so
        // there are 3 - 2 + 1 = 2 lines.
        String text = this.text.toString();
        int lines = text.length() - text.replace("\n", "").length() + 1;
        
        // reset scale to get accurate preferred sizes
        fontScaleX = fontScaleY = 1;
        // Measuring at scale 1 makes the ratios below equal to the scale factor itself.
        scaleAndComputePrefSize();
        
        float fontScale = 0;
        if (wrap && !ellipsis) {
            // auto rescale text for multiple lines
            BitmapFont font = cache.getFont();
            float originalCapHeight = font.getCapHeight();
            float capHeight = originalCapHeight + font.getAscent();
            // Wrapped text is scaled by height alone and its width is left to wrapping. For
            // example, maxHeight 40 over a summed metric of 20 gives scale 2.
            fontScale = maxHeight / capHeight;
        } else {
            // Single-line text takes the smaller of the width and height ratios so it fits both
            // ways. For example, maxWidth 200 over a measured width of 100 gives 2, and 1 line
            // times maxHeight 30 over a measured height of 60 gives 0.5, so the result is 0.5. A
            // maxWidth of 0 gives 0, which resize() treats as "keep the current scale".
            fontScale = Math.min(maxWidth / prefSize.x, lines * maxHeight / prefSize.y);
        }
        
        return fontScale;
    }
    
    private void computePrefSize() {
        prefSizeInvalid = false;
        if (wrap && !ellipsis) {
            float width = getWidth();
            float availableWidth = width;
            // The wrapping width excludes the background's left and right padding.
            if (style.background != null)
                availableWidth -= style.background.getLeftWidth() + style.background.getRightWidth();
            layout.setText(cache.getFont(), this.text, Color.WHITE, availableWidth, Align.left, true);
        } else
            layout.setText(cache.getFont(), this.text);
        prefSize.set(layout.width, layout.height);
    }
    
    /**
     * Applies the scale to the font only while measuring, then puts the font's previous scale back
     * so anything drawing with the font afterwards is unaffected.
     */
    private void scaleAndComputePrefSize() {
        BitmapFont font = cache.getFont();
        float oldScaleX = font.getScaleX();
        float oldScaleY = font.getScaleY();
        
        // need to scale the font only for prefSize
        if (wrap && !ellipsis) {
            float originalCapHeight = font.getCapHeight();
            float capHeight = originalCapHeight + font.getAscent();
            float fontScale = maxHeight / capHeight;
            
            font.getData().setScale(fontScale);
        } else if (fontScaleX != 1 || fontScaleY != 1)
            font.getData().setScale(fontScaleX, fontScaleY);
            
        computePrefSize();
        
        // This condition mirrors the two scaling branches above, so the scale is restored exactly
        // when it was changed.
        if ((wrap && !ellipsis) || fontScaleX != 1 || fontScaleY != 1)
            font.getData().setScale(oldScaleX, oldScaleY);
    }
    
    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (drawLayer != null)
            return;
        validate();
        
        // Copies into the scratch color so the alpha multiply never changes the actor's own color.
        Color color = tempColor.set(getColor());
        color.a *= parentAlpha;
        if (style.background != null) {
            batch.setColor(color.r, color.g, color.b, color.a);
            style.background.draw(batch, getX(), getY(), getWidth(), getHeight());
        }
        if (style.fontColor != null)
            color.mul(style.fontColor);
        cache.tint(color);
        cache.setPosition(getX(), getY());
        cache.draw(batch);
        
        if (strikethrough) {
            // a single stroke across the text bounds
            float width = prefSize.x;
            float height = prefSize.y;
            float x = getX();
            // The stroke spans the measured text width. Align.right puts it at the right edge, Align.left at
            // the left edge, and otherwise it is centered.
            if ((labelAlign & Align.right) != 0)
                x = getX() + getWidth() - width;
            else if ((labelAlign & Align.left) == 0) x = getX() + (getWidth() - width) / 2;
            
            float thickness = 0.1f; // relative to the text height
            // The stroke extends 0.5% past each side and is centered vertically at 10% of the text
            // height. For text 200 wide and 40 high it starts at x - 1, is 202 wide and 4 high,
            // and sits at getY() + (getHeight() - 4) / 2.
            stroke.setBounds(x - (0.005f * width), getY() + (getHeight() - (thickness * height)) / 2, width * 1.01f, height * thickness);
            // The stroke uses the actor's color, not the style's font color.
            stroke.setColor(getColor());
            stroke.draw(batch, parentAlpha);
        }
    }
    
    /** Label specific alternative to drawing that doesn't support widget background drawing
     * 
     * @param batch parent batch w/ camera already set for layer size
     * @param parentAlpha transperancy of parent to use draw w/ */
    protected void drawFromLayer(Batch batch, float parentAlpha) {
        // Draws no background and no strikethrough. The layer sets the position before calling
        // this and restores it afterwards.
        validate();
        
        Color color = tempColor.set(getColor());
        color.a *= parentAlpha;
        if (style.fontColor != null)
            color.mul(style.fontColor);
        cache.tint(color);
        cache.setPosition(getX(), getY());
        cache.draw(batch);
    }
    
    /** Fades out current label text, changes the text while invisible and then fades in. NOTE: target dimensions or width could
     * change if different text length is different.
     * 
     * @param text new text to set/fade in */
    public void fadeText(final CharSequence text) {
        fadeText(text, .6f);
    }
    
    /** Fades out current label text, changes the text while invisible and then fades in. NOTE: target dimensions or width could
     * change if different text length is different.
     * 
     * @param text new text to set/fade in
     * @param time duration of fade */
    public void fadeText(final CharSequence text, float time) {
        fadeText(text, time, null);
    }
    
    /** Fades out current label text, changes the text while invisible and then fades in. NOTE: target dimensions or width could
     * change if different text length is different.
     * 
     * @param text new text to set/fade in
     * @param time duration of fade
     * @param runOnCompletion action to run when fades back in */
    public void fadeText(final CharSequence text, float time, final Runnable runOnCompletion) {
        // text must not be null. Unchanged text returns at once, and runOnCompletion is not run.
        if (this.getText().toString().equals(text.toString()))
            return;
        
        // A time of 0 or less swaps the text immediately and never calls runOnCompletion.
        if (time > 0) {
            
            // Half the time fades out and half fades in. The text swap and runOnCompletion both
            // happen at the invisible midpoint, before the fade in starts.
            addAction(Actions.sequence(Actions.fadeOut(time / 2f), Actions.run(new Runnable() {
                @Override
                public void run() {
                    setText(text);
                    if (runOnCompletion != null) {
                        runOnCompletion.run();
                    }
                }
            }), Actions.fadeIn(time / 2f)));
        } else
            setText(text);
    }
    
    protected BitmapFontCache getBitmapFontCache() {
        return cache;
    }
    
    public float getFontScaleX() {
        return fontScaleX;
    }
    
    public float getFontScaleY() {
        return fontScaleY;
    }
    
    @Override
    public float getPrefHeight() {
        if (prefSizeInvalid) scaleAndComputePrefSize();
        float descentScaleCorrection = font.getDescent() * fontScaleY * 2;
        float height = prefSize.y - descentScaleCorrection;
        
        Drawable background = style.background;
        if (background != null)
            height += background.getTopHeight() + background.getBottomHeight();
        return height;
    }
    
    @Override
    public float getPrefWidth() {
        // A wrapping label reports a preferred width of 0 so the parent decides the width. Its
        // height then follows from wrapping at that width.
        if (wrap) return 0;
        if (prefSizeInvalid) scaleAndComputePrefSize();
        float width = prefSize.x;
        Drawable background = style.background;
        if (background != null) width += background.getLeftWidth() + background.getRightWidth();
        return width;
    }
    
    public LabelStyle getStyle() {
        return style;
    }
    
    public StringBuilder getText() {
        return text;
    }
    
    /** Returns the size of the text as rendered by this label.
     * 
     * @return a Vector2 containing the width/height values. */
    public Vector2 getTextBounds() {
        if (prefSizeInvalid) scaleAndComputePrefSize();
        return prefSize;
    }
    
    @Override
    public void invalidate() {
        super.invalidate();
        // Any invalidation forces the preferred size to be measured again.
        prefSizeInvalid = true;
    }
    
    @Override
    public void layout() {
        BitmapFont font = cache.getFont();
        float oldScaleX = font.getScaleX();
        float oldScaleY = font.getScaleY();
        // The font stays scaled until the matching restore at the end of this method, so nothing
        // in between may return early.
        if (fontScaleX != 1 || fontScaleY != 1) font.getData().setScale(fontScaleX, fontScaleY);
        
        if (prefSizeInvalid) computePrefSize();
        
        // Ellipsis overrides wrap: such a label is laid out on one line and truncated.
        boolean wrap = this.wrap && !ellipsis;
        
        if (wrap) {
            float prefHeight = getPrefHeight();
            // The wrapped height depends on the current width. When it changes, the label resizes
            // through super.setHeight, which bypasses this class's setHeight, so maxHeight and the
            // font scale stay as they are. It then asks its parents to lay out again.
            if (!MathUtils.isEqual(prefHeight, lastPrefHeight, 0.001f)) {
                lastPrefHeight = prefHeight;
                super.setHeight(prefHeight);
                invalidateHierarchy();
            }
        }
        
        float width = getWidth(), height = getHeight();
        float x = 0, y;
        Drawable background = style.background;
        if (background != null) {
            x = background.getLeftWidth();
            y = background.getBottomHeight();
            width -= background.getLeftWidth() + background.getRightWidth();
            height -= background.getBottomHeight() + background.getTopHeight();
        } else
            y = 0;
        
        GlyphLayout layout = this.layout;
        float textWidth, textHeight;
        // Wrapped or multi-line text is measured first so labelAlign can place the block
        // horizontally. A single line takes the full width and lineAlign places it within that
        // width.
        if (wrap || text.indexOf("\n") != -1) {
            layout.setText(font, text, 0, text.length, Color.WHITE, width, lineAlign, wrap, ellipsis ? "..." : null);
            textWidth = layout.width;
            textHeight = layout.height;
            
            if ((labelAlign & Align.left) == 0) {
                if ((labelAlign & Align.right) != 0)
                    x += width - textWidth;
                else
                    x += (width - textWidth) / 2;
            }
        } else {
            textWidth = width;
            textHeight = font.getData().capHeight;
        }
        
        if ((labelAlign & Align.top) != 0) {
            y += cache.getFont().isFlipped() ? 0 : height - textHeight;
            y += font.getDescent();
        } else if ((labelAlign & Align.bottom) != 0) {
            y += cache.getFont().isFlipped() ? height - textHeight : 0;
            y -= font.getDescent();
        } else
            y += (height - textHeight) / 2;
        if (!cache.getFont().isFlipped()) y += textHeight;
        
        if (ellipsis && width < textWidth) textWidth = width; // clamp to the available width when truncating
        // Lays out again at the final width, so line alignment is applied within textWidth.
        layout.setText(font, text, 0, text.length, Color.WHITE, textWidth, lineAlign, wrap, ellipsis ? "..." : null);
        cache.setText(layout, x, y);
        
        if (fontScaleX != 1 || fontScaleY != 1) font.getData().setScale(oldScaleX, oldScaleY);
    }
    
    @Override
    public void onLanguageChanged(Language lang) {
        setStyle(style); // set to force recompute prefSize w/ new font
    }
    
    /**
     * Recomputes the font scale from maxWidth and maxHeight. A result of 0 keeps the current
     * scale.
     */
    public void resize() {
        float oldScaleX = fontScaleX, oldScaleY = fontScaleY;
        float fontScale = computeFontScale();
        
        if (fontScale != 0) {
            fontScaleX = fontScaleY = fontScale;
        } else {
            fontScaleX = oldScaleX;
            fontScaleY = oldScaleY;
        }
        invalidate();
    }
    
    public void setAlignment(int align) {
        setAlignment(align, align);
    }
    
    /**
     * lineAlign is reduced to one horizontal value: left wins when both left and right bits are
     * set, and no horizontal bit means centered.
     */
    public void setAlignment(int labelAlign, int lineAlign) {
        this.labelAlign = labelAlign;
        
        if ((lineAlign & Align.left) != 0)
            this.lineAlign = Align.left;
        else if ((lineAlign & Align.right) != 0)
            this.lineAlign = Align.right;
        else
            this.lineAlign = Align.center;
            
        invalidate();
    }
    
    /** When true, the text will be truncated with "..." to fit within the available space. */
    public void setEllipsis(boolean ellipsis) {
        // Only stores the flag. It takes effect at the next measure or layout.
        this.ellipsis = ellipsis;
    }
    
    /**
     * A scale set here is replaced by the next resize() from setText, setSize, setWidth or
     * setHeight whenever that resize computes a non-zero scale.
     */
    public void setFontScale(float fontScale) {
        this.fontScaleX = fontScale;
        this.fontScaleY = fontScale;
        invalidateHierarchy();
    }
    
    public void setFontScale(float fontScaleX, float fontScaleY) {
        this.fontScaleX = fontScaleX;
        this.fontScaleY = fontScaleY;
        invalidateHierarchy();
    }
    
    public void setFontScaleX(float fontScaleX) {
        this.fontScaleX = fontScaleX;
        invalidateHierarchy();
    }
    
    public void setFontScaleY(float fontScaleY) {
        this.fontScaleY = fontScaleY;
        invalidateHierarchy();
    }
    
    @Override
    public void setHeight(float height) {
        // The height also becomes the max height for font auto-scaling.
        this.maxHeight = height;
        super.setHeight(height);
        resize();
    }
    
    protected void setLayer(LabelDrawLayer layer) {
        this.drawLayer = layer;
    }
    
    /** Sets max height to be used for label's in/out auto scaling of font.
     * 
     * @param height */
    public void setMaxHeight(float height) {
        this.maxHeight = height;
        resize();
    }
    
    /** Sets max width to be used for label's in/out auto scaling of font.
     * 
     * @param width */
    public void setMaxWidth(float width) {
        this.maxWidth = width;
        resize();
    }
    
    @Override
    public void setSize(float width, float height) {
        this.maxWidth = width;
        this.maxHeight = height;
        super.setSize(width, height);
        resize();
    }
    
    public void setStyle(LabelStyle style) {
        if (style == null)
            throw new IllegalArgumentException("style cannot be null.");
        if (style.font == null)
            throw new IllegalArgumentException("Missing LabelStyle font.");
        this.style = style;
        // The font is looked up by name from the skin, and the cache is rebuilt on every call.
        // That is why onLanguageChanged reapplies the same style.
        this.font = AppSkin.getInstance().getFont(style.font);
        cache = new BitmapFontCache(font, font.usesIntegerPositions());
        
        invalidateHierarchy();
    }
    
    public void setStyle(String style) {
        setStyle(AppSkin.getInstance().get(style, LabelStyle.class));
    }
    
    public void setText(CharSequence text) {
        if (text instanceof StringBuilder) {
            // Returns early on unchanged text, skipping both invalidation and rescaling.
            if (this.text.equals(text)) return;
            this.text.setLength(0);
            this.text.append((StringBuilder)text);
        } else {
            // Null is treated as empty text.
            if (text == null)
                text = "";
            if (textEquals(text)) return;
            this.text.setLength(0);
            this.text.append(text);
        }
        
        invalidateHierarchy();
        resize();
    }
    
    /**
     * Appends each object in order. There is no equality check, so every call lays out and
     * rescales.
     */
    public void setText(Object... text) {
        this.text.setLength(0);
        for (Object o : text)
            this.text.append(o);
        
        invalidateHierarchy();
        resize();
    }
    
    @Override
    public void setWidth(float width) {
        this.maxWidth = width;
        super.setWidth(width);
        resize();
    }
    
    public void setWrap(boolean wrap) {
        this.wrap = wrap;
        invalidateHierarchy();
    }
    
    public void strikethrough() {
        strikethrough = true;
        stroke = AppSkin.getInstance().getSprite("fill");
    }
    
    /** Compares the given character sequence to the current text contents without creating garbage.
     * 
     * @param other the other character sequence to compare to.
     * @return whether the other character sequence equals the current contents of the text buffer. */
    public boolean textEquals(CharSequence other) {
        int n = text.length;
        char[] chars = text.chars;
        if (n != other.length()) return false;
        for (int i = 0; i < n; i++)
            if (chars[i] != other.charAt(i)) return false;
        return true;
    }
    
    /** The style for a label, see {@link Label}.
     * <p>
     * The font's color will be multiplied by {@link Label#getColor()} in the label's draw method. */
    public static class LabelStyle {
        public String font;
        public Color fontColor;
        public Drawable background;

        public LabelStyle() {
        }

        public LabelStyle (String font, Color fontColor) {
            this.font = font;
            this.fontColor = fontColor;
        }

        public LabelStyle (LabelStyle style) {
            this.font = style.font;
            // The color is copied so editing this style's color leaves the source style's color
            // unchanged. The background is shared.
            if (style.fontColor != null) this.fontColor =  new Color(style.fontColor);
            this.background = style.background;
        }
    }
}
