/*
 * Renders a text string as a scene2d widget whose font is scaled so the text fits a target line
 * width and height, with an optional background, drop shadow, strikethrough or underline, and
 * per-glyph hiding. Size and text setters store lineWidth and lineHeight and call resize, which
 * measures the text at scale 1 and derives fontScaleX and fontScaleY. layout then applies that
 * scale and any fontLineHeight to the font's data for the length of the call, places the glyphs
 * into a BitmapFontCache and restores the font. draw and drawFromLayer only tint and blit that
 * cache, so glyph geometry changes only when layout runs. When a LabelDrawLayer is set, the normal
 * draw pass only records the parent alpha, and the layer draws the text later.
 */
package com.jalbevio.commons.scene;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

import com.jalbevio.commons.graphics.AppSkin;
import com.jalbevio.commons.localization.Language;
import com.jalbevio.commons.localization.Localizable;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.BitmapFontCache;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.IntArray;
import com.badlogic.gdx.utils.StringBuilder;

import java.lang.reflect.Field;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

/**
 * Re-resolves its font from the skin on each language change, so a style name can map to a
 * different font per language.
 */
public class Label extends BaseWidget implements Localizable {

    /**
     * Single sprite shared by every Label for strikethrough and underline; it is loaded from the
     * skin by the first call to strikethrough or underline.
     */
    private static Sprite stroke;

    /**
     * Scratch colour shared by all labels. Every use sets it first, so its value only matters
     * inside one draw call.
     */
    private static final Color tempColor = new Color();

    private LabelStyle style;

    /**
     * Holds the positioned glyph vertices built by layout. It is recreated by each setStyle, so
     * any earlier layout is lost until the next validate.
     */
    private BitmapFontCache cache;

    /**
     * Reused for every measurement and for the final layout, so its contents reflect whichever of
     * those ran last.
     */
    private final GlyphLayout layout = new GlyphLayout();

    /**
     * Measured text size in pixels at the current font scale, without background padding; only
     * valid while prefSizeInvalid is false.
     */
    private final Vector2 prefSize = new Vector2();

    private final StringBuilder text = new StringBuilder();

    /**
     * Font resolved from the skin by the style's font name; the cache is always built from this
     * same font.
     */
    private BitmapFont font;


    /**
     * Kept across setStyle when the new style has no shadow, and cleared only by
     * setShadowStyle(null).
     */
    private LabelShadowStyle shadowStyle;

    /**
     * Align bits for placing the text block inside the widget, kept exactly as given to
     * setAlignment.
     */
    private int labelAlign = Align.left;

    /**
     * Always Align.left, Align.right or Align.center after setAlignment.
     */
    private int lineAlign = Align.left;
    /**
     * Set by invalidate and cleared at the start of computePrefSize; pref size getters recompute
     * only while it is true.
     */
    private boolean prefSizeInvalid = true;
    private boolean ellipsis;
    private boolean wrap;

    /**
     * Target width that resize fits the text into. setSize and setWidth set it to the full widget
     * width.
     */
    private float lineWidth;

    /**
     * Target height per line that resize fits the text into; setSize and setHeight set it to the
     * full widget height.
     */
    private float lineHeight;
    /**
     * Scale applied to the font's data only while measuring or laying out; 1 means the font's own
     * scale is used unchanged. NaN values are never applied.
     */
    private float fontScaleX = 1, fontScaleY = 1;
    /**
     * Pref height seen by the last wrapped layout; comparing against it stops layout from
     * invalidating the hierarchy again when nothing changed.
     */
    private float lastPrefHeight;
    private boolean strikethrough;
    private boolean underline;
    /**
     * When non-null, draw skips rendering text and the layer calls drawFromLayer instead; z-order
     * calls are forwarded to it.
     */
    private LabelDrawLayer drawLayer;

    /**
     * Parent alpha captured by draw for the layer to apply later; draw resets it to 1 only when no
     * layer is set.
     */
    protected float layerParentAlpha = 1f;
    /**
     * Line height forced onto the font during layout; 0 or less keeps the font's own line height.
     */
    private float fontLineHeight;

    /**
     * Half-open glyph range [invisibleStart, invisibleEnd) drawn fully transparent. Both must be 0
     * or more for hiding to apply, and -1 means none.
     */
    private int invisibleStart = -1;
    private int invisibleEnd = -1;

    public Label() {
        this("");
    }

    /**
     * Measures the text into prefSize with the font's current scale, so callers must apply
     * fontScaleX and fontScaleY first, as scaleAndComputePrefSize does.
     */
    private void computePrefSize () {
        prefSizeInvalid = false;

        try {

            // Only wrapping without ellipsis measures against the widget width (minus background
            // padding), so the height reflects the wrapped line count; otherwise the text is
            // measured on one unwrapped run.
            if (wrap && !ellipsis) {
                float width = getWidth();
                if (style.background != null) width -= style.background.getLeftWidth() + style.background.getRightWidth();
                layout.setText(cache.getFont(), text, Color.WHITE, width, Align.left, true);
            } else
                layout.setText(cache.getFont(), text);
            prefSize.set(layout.width, layout.height);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Measures the text at fontScaleX and fontScaleY by writing them into the font's data and
     * restoring the previous scale afterwards.
     */
    private void scaleAndComputePrefSize () {
        BitmapFont font = cache.getFont();
        float oldScaleX = font.getScaleX();
        float oldScaleY = font.getScaleY();

        if (fontScaleX != 1 || fontScaleY != 1) {
            if (!Float.isNaN(fontScaleX) && !Float.isNaN(fontScaleY))
                font.getData().setScale(fontScaleX, fontScaleY);
        }
        computePrefSize();

        // The restore is skipped only when nothing was changed: no wrap measurement and both
        // scales at 1.
        if ((wrap && !ellipsis) || (fontScaleX != 1 || fontScaleY != 1)) {
            if (!Float.isNaN(fontScaleX) && !Float.isNaN(fontScaleY))
                font.getData().setScale(oldScaleX, oldScaleY);
        }
    }

    public BitmapFont getFont () {
        return font;
    }

    public float getFontScaleX () {
        return fontScaleX;
    }

    public float getFontScaleY () {
        return fontScaleY;
    }

    /**
     * Returns the font scale that fits the text into the line width and line height.
     */
    private float computeFontScale () {

        // Local copy with bracketed markup runs such as colour tags removed; it is used only to
        // count lines.
        String text = this.text.toString().replaceAll("\\[[^]]*]", "");

        // The scale is reset to 1 before measuring, so bounds are the unscaled size and the ratios
        // below are the scale directly; resize keeps the old values if the result is unusable.
        fontScaleX = 1;
        fontScaleY = 1;

        scaleAndComputePrefSize();
        Vector2 bounds = prefSize;

        // Wrapped text is fitted by height alone, since its width already follows the widget; it
        // needs a laid-out size to measure against.
        if (wrap && !ellipsis && getWidth() > 0 && getHeight() > 0) {

            BitmapFont font = this.cache.getFont();
            // Starting scale is the line height over the font's cap height plus ascent, e.g.
            // lineHeight 60 with capHeight 20 and ascent 10 gives 2.
            float availableHeight = lineHeight / (font.getCapHeight() + font.getAscent());

            return wrapScale(availableHeight);
        } else {
            // Unwrapped text takes the smaller of the width and height ratios. For example
            // lineWidth 200 over text width 400 gives 0.5, and lineHeight 30 over height 20 gives
            // 1.5, so 0.5 is returned. Newlines add lines: "a\nb" counts 2.
            int lines = text.length() - text.replace("\n", "").length() + 1;
            return Math.min(lineWidth / bounds.x,
                    (lineHeight * lines) / bounds.y);
        }
    }

    /**
     * Shrinks by 10% per step, remeasuring with wrapping each time, until the wrapped height fits
     * the widget height. Starting at 1 with measured heights 120, then 105, then 95 against height
     * 100 returns 0.81. If the first check already fits, the given scale is returned without being
     * applied.
     */
    private float wrapScale (float scale) {
        if (prefSize.y > getHeight()) {
            fontScaleX = fontScaleY = scale * 0.9f;
            scaleAndComputePrefSize();
            scale = wrapScale(fontScaleX);
        }
        return scale;
    }

    @Override
    public void draw (Batch batch, float parentAlpha) {
        // The layer draws this label later via drawFromLayer, so only the alpha for that pass is
        // recorded here.
        if (drawLayer != null) {
            layerParentAlpha = parentAlpha;
            return;
        }
        // validate runs layout if needed, so the cache holds current glyphs before any tinting.
        validate();
        if (style.background != null) {
            Color color = tempColor.set(getColor());
            color.a *= parentAlpha;
            batch.setColor(color.r, color.g, color.b, color.a);
            style.background.draw(batch, getX(), getY(), getWidth(), getHeight());
        }

        // The shadow reuses the same cache, moved by the offset and tinted with the shadow colour,
        // and it is drawn before the text so the text covers it.
        if (shadowStyle != null) {
            Color color = tempColor.set(shadowStyle.color);
            color.a = color.a * parentAlpha * getAlpha();

            float offsetX = shadowStyle.offsetX, offsetY = shadowStyle.offsetY;
            // Offsets below 1 in magnitude are fractions of font.getCapHeight() scaled by fontScaleY. For
            // example, 0.1 with font.getCapHeight() of 40 and scale 0.5 gives 2.
            if (Math.abs(offsetX) < 1f)
                offsetX *= font.getCapHeight() * fontScaleY;
            if (Math.abs(offsetY) < 1f)
                offsetY *= font.getCapHeight() * fontScaleY;
            // The whole cache takes the colour first, then the invisible range is overwritten with
            // Color.CLEAR. Both bounds must be 0 or more.
            if (invisibleStart >= 0 && invisibleEnd >= 0) {
                cache.setColors(color);
                cacheSetColors(Color.CLEAR, invisibleStart, invisibleEnd);
            } else
                cache.tint(color);

            cache.setPosition(getX() + offsetX, getY() + offsetY);
            cache.draw(batch);
        }

        // The text colour is the actor colour times the style font colour, with alpha scaled by
        // the parent's alpha.
        Color color = tempColor.set(getColor());
        color.a *= parentAlpha;

        if (style.fontColor != null) {
            color.mul(style.fontColor);
        }
        if (invisibleStart >= 0 && invisibleEnd >= 0) {
            cache.setColors(color);
            cacheSetColors(Color.CLEAR, invisibleStart, invisibleEnd);
        } else
            cache.tint(color);
        // The position must be reset after the shadow pass, because the shadow left the cache
        // shifted by its offset.
        cache.setPosition(getX(), getY());
        cache.draw(batch);

        // Strikethrough takes precedence: when both are set, no underline is drawn. Both use the
        // measured text size, not the widget size.
        if (strikethrough) {
            float width = prefSize.x;
            float height = prefSize.y;
            float alignX = getX();
            // Align.right aligns to the right edge, no Align.left centres, and otherwise the line starts at
            // the left. The stroke overhangs 0.5% on each side, so width 200 starts 1 before and
            // spans 202.
            if ((labelAlign & Align.right) != 0)
                alignX = getX() + getWidth() - width;
            else if ((labelAlign & Align.left) == 0)
                alignX = getX() + (getWidth() - width) / 2;
            // The bar is vertically centred on the widget and 15% of the text height thick. With
            // widget height 100 and text height 20 it starts 49 above the widget's y and is 3
            // thick.
            stroke.setBounds(alignX - (width * 0.005f), getY() + (getHeight() - height * 0.1f) / 2, width * 1.01f, height * .15f);
            stroke.setColor(getColor());
            stroke.draw(batch, parentAlpha);
        } else if (underline) {
            float width = prefSize.x;
            float height = prefSize.y;
            float alignX = getX();
            if ((labelAlign & Align.right) != 0)
                alignX = getX() + getWidth() - width;
            else if ((labelAlign & Align.left) == 0)
                alignX = getX() + (getWidth() - width) / 2;
            // The underline sits 22% of the text height below the widget's y, e.g. 4.4 below for
            // text height 20.
            stroke.setBounds(alignX - (width * 0.005f), getY() - (height * 0.22f), width * 1.01f, height * .15f);
            stroke.setColor(getColor());
            stroke.draw(batch, parentAlpha);
        }
        // Reset so an alpha captured while a layer was attached does not linger; this line is
        // reached only without a layer.
        layerParentAlpha = 1f;
    }


    /**
     * Called by the LabelDrawLayer to render the shadow and text with the alpha that draw
     * recorded; it draws no background, strikethrough or underline.
     */
    protected void drawFromLayer (Batch batch, float parentAlpha) {
        validate();

        // Combines the layer's own alpha with the alpha the widget's parent passed to draw.
        parentAlpha *= layerParentAlpha;

        if (shadowStyle != null) {
            Color color = tempColor.set(shadowStyle.color);
            color.a *= parentAlpha;

            float offsetX = shadowStyle.offsetX, offsetY = shadowStyle.offsetY;
            if (Math.abs(offsetX) < 1f)
                offsetX *= font.getCapHeight() * fontScaleY;
            if (Math.abs(offsetY) < 1f)
                offsetY *= font.getCapHeight() * fontScaleY;
            if (invisibleStart >= 0 && invisibleEnd >= 0) {
                cache.setColors(color);
                cacheSetColors(Color.CLEAR, invisibleStart, invisibleEnd);
            } else
                cache.tint(color);
            cache.setPosition(getX() + offsetX, getY() + offsetY);
            cache.draw(batch);
        }

        Color color = tempColor.set(getColor());
        color.a *= parentAlpha;

        if (style.fontColor != null) color.mul(style.fontColor);
        if (invisibleStart >= 0 && invisibleEnd >= 0) {
            cache.setColors(color);
            cacheSetColors(Color.CLEAR, invisibleStart, invisibleEnd);
        } else
            cache.tint(color);
        cache.setPosition(getX(), getY());
        cache.draw(batch);
    }

    private void cacheSetColors (Color color, int start, int end) {
        cacheSetColors(color.toFloatBits(), start, end);
    }


    // Each glyph quad takes 20 floats (4 vertices of 5); the color sits at offset 2 of each vertex.
    private void cacheSetColors (float floatBits, int start, int end) {

        // Vertex arrays are split by texture page, so glyph positions map straight to vertex
        // offsets only when the font has a single page.
        int pages = font.getRegions().size;
        if (pages == 1) {
            float[] vertices = cache.getVertices(0);
            // Glyph g covers floats g*20 to g*20+19, so the loop writes the colour slot of each
            // vertex from glyph start up to, but not including, glyph end. For start 2 and end 4
            // it writes indices 42, 47 and so on up to 77, which covers 8 vertices or 2 glyphs.
            // The min keeps the loop inside the array when end is past the text.
            int verticesEnd = Math.min(end * 20, vertices.length);
            for (int i = start * 20 + 2; i < verticesEnd; i += 5)
                vertices[i] = floatBits;
        } else {
            IntArray[] pageGlyphIndices = new IntArray[0];
            try {
                // With several pages, the glyph indices for each page are read from field "pageGlyphIndices" of
                // the cache by reflection. The loop stops at the first index at or past end, so it
                // relies on each page's indices being ascending.
                Field field = BitmapFontCache.class.getDeclaredField("pageGlyphIndices");
                field.setAccessible(true);
                pageGlyphIndices = (IntArray[]) field.get(cache);
            } catch (ReflectiveOperationException ex) {
                ex.printStackTrace();
            }
            // Within a page, position i in the vertex array belongs to glyph glyphIndices[i], so
            // the colour is written at i*20 while the range test uses the glyph index.
            for (int page = 0; page < pages; page++) {
                float[] vertices = cache.getVertices(page);
                IntArray glyphIndices = pageGlyphIndices[page];
                for (int i = 0, n = glyphIndices.size; i < n; i++) {
                    int glyphIndex = glyphIndices.items[i];
                    if (glyphIndex >= end) break;
                    if (glyphIndex < start) continue;
                    for (int offset = 0; offset < 20; offset += 5)
                        vertices[i * 20 + 2 + offset] = floatBits;
                }
            }
        }
    }


    public BitmapFontCache getBitmapFontCache () {
        return cache;
    }

    public LabelStyle getStyle () {
        return style;
    }

    public LabelShadowStyle getShadowStyle () {
        return shadowStyle;
    }

    public GlyphLayout getLayout () {
        return layout;
    }

    @Override
    public float getPrefWidth () {
        // Wrapped labels report no preferred width, so their width comes from the parent and the
        // height follows from wrapping at that width.
        if (wrap) return 0;
        if (prefSizeInvalid) scaleAndComputePrefSize();
        float width = prefSize.x;
        if (style.background != null) width += style.background.getLeftWidth() + style.background.getRightWidth();
        return width;
    }

    @Override
    public float getPrefHeight () {
        // The pref size is measured at the current font scale and includes the background's
        // padding.
        if (prefSizeInvalid) scaleAndComputePrefSize();
        // Subtracts twice font.getDescent() at the current Y scale from the measured height.
        float height = prefSize.y - ((font.getDescent() * fontScaleY) * 2f);
        if (style.background != null) height += style.background.getTopHeight() + style.background.getBottomHeight();
        return height;
    }

    /**
     * Returns the size of the text, recomputing it first if it is out of date.
     */
    public Vector2 getTextBounds () {
        if (prefSizeInvalid) scaleAndComputePrefSize();
        return prefSize;
    }

    public StringBuilder getText () {
        return text;
    }

    @Override
    public void invalidate () {
        super.invalidate();
        // Any change that invalidates layout also makes the measured size stale.
        prefSizeInvalid = true;
    }

    /**
     * Builds the cache for the current size, scale and alignment. The font scale and line height
     * are changed only between this point and the restore at the end, so other users of the font
     * see its own values.
     */
    @Override
    public void layout () {
        BitmapFont font = cache.getFont();

        float oldScaleX = font.getScaleX();
        float oldScaleY = font.getScaleY();

        // Saved so a temporary fontLineHeight can be undone at the end.
        float oldLineHeight = font.getData().lineHeight;

        if (fontScaleX != 1 || fontScaleY != 1) {
            if (!Float.isNaN(fontScaleX) && !Float.isNaN(fontScaleY)) {
                font.getData().setScale(fontScaleX, fontScaleY);
            }
        }

        // For example fontLineHeight 40 sets lineHeight 40, and down becomes -40 unless the font
        // is flipped.
        if (fontLineHeight > 0) {
            font.getData().lineHeight = fontLineHeight;
            // The sign of down follows the font's flipped flag, matching the value written to lineHeight.
            font.getData().down = font.getData().flipped ? fontLineHeight : -fontLineHeight;
        }

        if (prefSizeInvalid) computePrefSize();

        // Ellipsis turns wrapping off here and in the measurement.
        boolean wrap = this.wrap && !ellipsis;
        if (wrap) {
            float prefHeight = getPrefHeight();
            // When wrapping changes the preferred height by more than 0.001, the parent is asked
            // to lay out again so it can give this label the new height.
            if (!MathUtils.isEqual(prefHeight, lastPrefHeight, 0.001f)) {
                lastPrefHeight = prefHeight;
                invalidateHierarchy();
            }
        }

        float width = getWidth();
        float height = getHeight();

        float x = 0;
        float y = 0;

        // The text area is the widget minus the background's padding, and x and y start at its
        // inner corner.
        Drawable background = style.background;
        if (background != null) {
            x = background.getLeftWidth();
            y = background.getBottomHeight();
            width -= background.getLeftWidth() + background.getRightWidth();
            height -= background.getBottomHeight() + background.getTopHeight();
        }

        float textWidth;
        float textHeight;
        GlyphLayout layout = this.layout;


        // Wrapped or multi-line text is measured against the box width. A single line takes the
        // full width and capHeight as its height, and leaves horizontal placement to lineAlign.
        if (wrap || text.indexOf("\n") != -1) {
            layout.setText(font, text, 0, text.length, Color.WHITE, width, lineAlign, wrap, ellipsis ? "..." : null);
            textWidth = layout.width;
            textHeight = layout.height;

            // For measured text the horizontal labelAlign is applied by moving x. Left keeps x;
            // right adds the full slack; neither adds half. Width 200 and text 150 centred gives x
            // + 25.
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

        // The font's isFlipped() flag swaps which edge counts as top or bottom. Align.top means top, Align.bottom
        // means bottom, and otherwise the text is centred.
        if ((labelAlign & Align.top) != 0) {
            y += cache.getFont().isFlipped() ? 0 : height - textHeight;
            y += font.getDescent();
        } else if ((labelAlign & Align.bottom) != 0) {
            y += cache.getFont().isFlipped() ? height - textHeight : 0;
            y -= font.getDescent();
        } else
            y += (height - textHeight) / 2;

        // Unflipped fonts draw down from the given y, so y moves up by the text height to the top
        // of the text. For example height 100, textHeight 20 and centred gives 40 + 20 = 60.
        if (!cache.getFont().isFlipped()) y += textHeight;

        // Ellipsis truncates to the available width only when the text is wider than it. A single
        // line is laid out over the full width, so lineAlign alone places it horizontally.
        layout.setText(font, text, 0, text.length, Color.WHITE, ellipsis && width < textWidth ? width : textWidth, lineAlign, wrap, ellipsis
                ? "..." : null);
        cache.setText(layout, x, y);

        // Restores the font's scale and line height so later measurement and other labels start
        // from the font's own values.
        if (fontScaleX != 1 || fontScaleY != 1) {
            if (!Float.isNaN(fontScaleX) && !Float.isNaN(fontScaleY))
                font.getData().setScale(oldScaleX, oldScaleY);
        }
        if (fontLineHeight > 0) {
            font.getData().lineHeight = oldLineHeight;
            font.getData().down = font.getData().flipped ? oldLineHeight : -oldLineHeight;
        }
        // Lets the layer refresh its copy of the glyphs after each layout.
        if (drawLayer != null)
            drawLayer.updatedLayout(this);
    }

    @Override
    public void onLanguageChanged (Language language) {
        // Reapplying the same style looks the font up again by name and builds a new cache, then
        // requests a new layout.
        setStyle(this.style);
    }

    public void removeInvisibleCharacters () {
        invisibleStart = -1;
        invisibleEnd = -1;
    }

    /**
     * Refits the font to lineWidth and lineHeight and stores the result in both scale fields; any
     * scale set earlier with setFontScale is overwritten.
     */
    public void resize () {
        float oldScaleX = fontScaleX, oldScaleY = fontScaleY;
        float resize = computeFontScale();
        // A zero or NaN result, e.g. a zero lineWidth or an empty text measured against zero,
        // falls back to the scale held before computeFontScale reset it to 1.
        if (resize == 0 || Float.isNaN(resize)) {
            fontScaleX = oldScaleX;
            fontScaleY = oldScaleY;
        } else {
            fontScaleX = resize;
            fontScaleY = resize;
        }

        invalidate();
    }

    public void setAlignment (int alignment) {
        setAlignment(alignment, alignment);
    }

    /**
     * One value sets both the block placement and the per-line alignment.
     */
    public void setAlignment (int labelAlign, int lineAlign) {
        this.labelAlign = labelAlign;

        // Left wins over right, and neither gives Align.center. labelAlign is kept as given.
        if ((lineAlign & Align.left) != 0)
            this.lineAlign = Align.left;
        else if ((lineAlign & Align.right) != 0)
            this.lineAlign = Align.right;
        else
            this.lineAlign = Align.center;

        // Alignment changes the glyph positions, so the pref size and layout are marked stale.
        invalidate();
    }


    public void setEllipsis (boolean ellipsis) {
        this.ellipsis = ellipsis;
    }

    public void setFontLineHeight (float height) {
        this.fontLineHeight = height;
    }

    /**
     * These setters only take effect until the next resize, which setText, setSize, setWidth,
     * setHeight, setLineWidth and setLineHeight all call.
     */
    public void setFontScale (float fontScale) {
        fontScaleX = fontScale;
        fontScaleY = fontScale;
        invalidateHierarchy();
    }

    public void setFontScale (float fontScaleX, float fontScaleY) {
        this.fontScaleX = fontScaleX;
        this.fontScaleY = fontScaleY;
        invalidateHierarchy();
    }

    public void setFontScaleX (float fontScaleX) {
        this.fontScaleX = fontScaleX;
        invalidateHierarchy();
    }

    public void setFontScaleY (float fontScaleY) {
        this.fontScaleY = fontScaleY;
        invalidateHierarchy();
    }

    /**
     * Also uses the height as line height and rescales the font to fit.
     */
    @Override
    public void setHeight (float height) {
        // Stored before super.setHeight so resize fits to the new height.
        this.lineHeight = height;
        super.setHeight(height);
        resize();
    }

    public void setInvisibleCharacters (int start, int end) {
        this.invisibleStart = start;
        this.invisibleEnd = end;
    }

    protected void setLayer (LabelDrawLayer layer) {
        this.drawLayer = layer;
    }


    public void setLineHeight (float lineHeight) {
        this.lineHeight = lineHeight;
        // Values up to 1 are read as a fraction of the current height, e.g. 0.5 with height 40
        // gives a line height of 20.
        if (lineHeight <= 1) this.lineHeight = getHeight() * lineHeight;
        resize();
    }

    /**
     * Values up to 1 are taken as a fraction of the width; rescales the font to fit.
     */
    public void setLineWidth (float width) {
        this.lineWidth = width;
        // For example 0.5 with width 300 gives a line width of 150.
        if (width <= 1) this.lineWidth = getWidth() * width;
        resize();
    }

    public void setShadowStyle (LabelShadowStyle shadowStyle) {
        this.shadowStyle = shadowStyle;
    }

    @Override
    public void setSize (float width, float height) {
        // Both targets take the full new size before resize, so a setSize cancels any fractional
        // line width or height set earlier.
        this.lineWidth = width;
        this.lineHeight = height;
        super.setSize(width, height);
        resize();
    }

    public void setStyle (String name) {
        setStyle(AppSkin.getInstance().get(name, LabelStyle.class));
    }

    public void setStyle (LabelStyle style) {
        // The font name is required because the cache cannot be built without a resolved font.
        if (style == null) throw new IllegalArgumentException("style cannot be null.");
        if (style.font == null) throw new IllegalArgumentException("Missing LabelStyle font.");
        this.style = style;
        // A style without a shadow leaves the current shadow in place.
        if (style.shadowStyle != null) shadowStyle = style.shadowStyle;
        font = AppSkin.getInstance().getFont(style.font);
        // A new cache is required because a cache is tied to one font; the earlier glyphs are
        // discarded.
        cache = new BitmapFontCache(font, font.usesIntegerPositions());

        invalidateHierarchy();
    }

    public void setText (CharSequence newText) {
        if (newText instanceof StringBuilder) {
            // An unchanged text returns early, so the font is not refitted.
            if (text.equals(newText)) return;
            text.setLength(0);
            text.append((StringBuilder) newText);
        } else {
            // Null is stored as an empty text.
            if (newText == null) newText = "";
            if (textEquals(newText)) return;
            text.setLength(0);
            text.append(newText);
        }
        // A text change refits the font and invalidates the layout.
        resize();
    }

    /**
     * Also uses the width as line width and rescales the font to fit.
     */
    @Override
    public void setWidth (float width) {
        this.lineWidth = width;
        super.setWidth(width);
        resize();
    }

    public void setWrap (boolean wrap) {
        this.wrap = wrap;

        invalidateHierarchy();
    }

    @Override
    public boolean setZIndex (int index) {
        // The layer follows the label's z order so it stays in step with the label.
        if (drawLayer != null)
            drawLayer.setZIndex(index);
        return super.setZIndex(index);
    }

    public void strikethrough () {
        // Every label shares the one sprite, so only the first call loads it.
        if (stroke == null)
            stroke = AppSkin.getInstance().getSprite("fill");
        this.strikethrough = true;
    }

    /**
     * @param other The sequence to compare to
     * @return If the content of the label equals the content of another {@code CharSequence}
     */
    public boolean textEquals (CharSequence other) {
        // Compares straight against the builder's backing array, with only the first length chars
        // in use.
        int length = text.length;
        char[] content = text.chars;
        if (length != other.length()) return false;
        for (int i = 0; i < length; i++)
            if (content[i] != other.charAt(i)) return false;
        return true;
    }

    @Override
    public void toBack () {
        super.toBack();
        if (drawLayer != null) {
            drawLayer.toBack();
        }
    }

    @Override
    public void toFront () {
        super.toFront();
        if (drawLayer != null)
            drawLayer.toFront();
    }


    public void underline () {
        if (stroke == null)
            stroke = AppSkin.getInstance().getSprite("fill");
        this.underline = true;
    }

    public Label(int labelAlign) {
        this("", labelAlign);
    }

    public Label(int labelAlign, Color fontColor) {
        this("", labelAlign, fontColor);
    }

    public Label(int labelAlign, String style) {
        this("", AppSkin.getInstance().get(style, LabelStyle.class));
        setAlignment(labelAlign);
    }

    public Label(CharSequence text) {
        this(text, AppSkin.getInstance().get(LabelStyle.class));
    }

    public Label(CharSequence text, int labelAlign) {
        this(text, AppSkin.getInstance().get(LabelStyle.class));
        setAlignment(labelAlign);
    }

    public Label(CharSequence text, int labelAlign, Color fontColor) {
        this(text, AppSkin.getInstance().get(LabelStyle.class));
        setAlignment(labelAlign);
        setColor(fontColor);
    }

    public Label(CharSequence text, Color fontColor) {
        this(text, AppSkin.getInstance().get(LabelStyle.class));
        setColor(fontColor);
    }

    public Label(CharSequence text, String font, Color color) {
        this(text, new LabelStyle(font, color));
    }

    public Label(CharSequence text, String font, String color) {
        this(text, new LabelStyle(font, AppSkin.getInstance().getColor(color)));
    }

    public Label(CharSequence text, int labelAlign, String style) {
        this(text, AppSkin.getInstance().get(style, LabelStyle.class));
        setAlignment(labelAlign);
    }

    public Label(CharSequence text, int labelAlign, Color fontColor, String style) {
        this(text, AppSkin.getInstance().get(style, LabelStyle.class));
        setAlignment(labelAlign);
        setColor(fontColor);
    }


    public Label(CharSequence text, int labelAlign, Color fontColor, LabelStyle style) {
        this(text, style);
        setAlignment(labelAlign);
        setColor(fontColor);
    }

    public Label(CharSequence text, String style) {
        this(text, AppSkin.getInstance().get(style, LabelStyle.class));
    }

    public Label(CharSequence text, LabelStyle style) {
        // The text is stored before setStyle, and setStyle must run before setSize, because the
        // pref size getters read the style, font and cache.
        if (text != null) this.text.append(text);

        setStyle(style);

        // Starting at its preferred size, the initial resize keeps the width ratio at 1 when there
        // is no background.
        setSize(getPrefWidth(), getPrefHeight());

        // Labels do not receive input events by default.
        setTouchable(Touchable.disabled);
    }

    /**
     * Each argument is appended in order with no separator, and the font is always refitted
     * because there is no equality check.
     */
    public void setText (Object... text) {
        this.text.setLength(0);
        for (Object o : text) {
            this.text.append(o);
        }
        resize();
    }

    public static class LabelShadowStyle {

        /**
         * Defaults to the shared Color.BLACK instance; the copy constructor makes a new Color when
         * the source has one.
         */
        public Color color = Color.BLACK;

        /**
         * Defaults of magnitude 1 or more are pixels, here 2 right and 2 down; values below 1
         * scale with the font's cap height.
         */
        public float offsetX = 2, offsetY = -2;

        public LabelShadowStyle() {
        }

        public LabelShadowStyle(LabelShadowStyle style) {
            // A null colour keeps the default Color.BLACK.
            if (style.color != null) color = new Color(style.color);
            this.offsetX = style.offsetX;
            this.offsetY = style.offsetY;
        }

        public LabelShadowStyle(Color color, float offsetX, float offsetY) {
            // The colour is stored as given, not copied.
            this.color = color;
            this.offsetX = offsetX;
            this.offsetY = offsetY;
        }
    }

    /**
     * The style for a label, see {@link Label}.
     */
    public static class LabelStyle {

        public Drawable background;

        public String font;

        public Color fontColor;

        public LabelShadowStyle shadowStyle;

        public LabelStyle() {
        }

        public LabelStyle(String font, Color fontColor) {
            this.font = font;
            this.fontColor = fontColor;
        }

        /**
         * A deep copy: the font colour and shadow style are new objects, while the background
         * drawable and font name are shared.
         */
        public LabelStyle(LabelStyle style) {
            this.font = style.font;
            if (style.fontColor != null) fontColor = new Color(style.fontColor);
            this.background = style.background;
            if (style.shadowStyle != null) this.shadowStyle = new LabelShadowStyle(style.shadowStyle);
        }

    }

    public void fadeText (CharSequence newText) {
        fadeText(newText, 0.6f, null);
    }

    public void fadeText (CharSequence newText, float duration) {
        fadeText(newText, duration, null);
    }

    public void fadeText (CharSequence newText, float duration, Runnable runnable) {
        // Nothing happens when the new text equals the current text, compared at call time, or
        // when it is null.
        if (newText != null && !getText().toString().equals(newText.toString())) {
            // A positive duration is split evenly, e.g. 0.6 gives a 0.3 fade out, then the swap
            // and callback, then a 0.3 fade in. With zero or a negative duration the text is set
            // at once and the runnable is not run.
            if (duration > 0)
                addAction(Actions.sequence(
                        Actions.fadeOut(duration / 2),
                        Actions.run(() -> {
                            setText(newText);
                            if (runnable != null)
                                runnable.run();
                        }),
                        Actions.fadeIn(duration / 2)));
            else
                setText(newText);
        }
    }

}
