/*
 * Customises libGDX's Skin as a lazily created singleton. The constructor maps the simple names of
 * this package's style classes to JSON tags, so skin JSON resolves them. setup reads an XML file
 * that lists asset groups to pull into the skin, then applies per-item font, nine-patch and colour
 * settings. Lookups go through the overridden get, which sends common types to dedicated getters.
 * getDrawable builds drawables from atlas regions on demand and caches them under Drawable.class.
 * getRegions, newDrawable and getNinePatch add frame-sequence lookup, typed copying, tinting and
 * scaled nine-patches.
 */
package com.jalbevio.commons.graphics;

import com.jalbevio.commons.graphics.drawables.FramesDrawable;
import com.jalbevio.commons.graphics.drawables.ScaledNinePatch;
import com.jalbevio.commons.graphics.drawables.ScaledNinePatchDrawable;
import com.jalbevio.commons.scene.AppNotificationPopup;
import com.jalbevio.commons.scene.Button;
import com.jalbevio.commons.scene.ImageButton;
import com.jalbevio.commons.scene.Label;
import com.jalbevio.commons.scene.ProgressBar;
import com.jalbevio.commons.scene.ScrollPane;
import com.jalbevio.commons.scene.TextButton;
import com.jalbevio.commons.scene.dialogs.Dialog;
import com.jalbevio.commons.util.Debug;
import com.jalbevio.commons.util.SizeUtils;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TiledDrawable;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.XmlReader;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Colors;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.utils.Array;

public class AppSkin extends Skin {

    /**
     * Tag passed to Debug.err when setup cannot find a nine-patch drawable.
     */
    private static final String TAG = AppSkin.class.getSimpleName();

    /**
     * Created on the first getInstance call; the null check is not synchronized.
     */
    private static AppSkin instance;
    /**
     * Becomes true only when setup reaches its end without an exception, and nothing here resets
     * it.
     */
    private boolean isSetup;

    private AppSkin() {

        // Register Style Classes
        Class[] registerClasses = new Class[] {
                Label.LabelStyle.class,
                Label.LabelShadowStyle.class,
                Button.ButtonStyle.class,
                TextButton.TextButtonStyle.class,
                ImageButton.ImageButtonStyle.class,
                ProgressBar.ProgressBarStyle.class,
                ScrollPane.ScrollPaneStyle.class,
                Dialog.DialogStyle.class,
                AppNotificationPopup.AppNotificationPopupStyle.class
        };
        // Skin uses these tags to resolve class names in skin JSON. Because put replaces an
        // existing key, a tag such as LabelStyle then maps to this package's class instead of any
        // class already registered under that simple name.
        ObjectMap<String, Class> classTags = getJsonClassTags();
        for (Class registerClass : registerClasses) {
            classTags.put(registerClass.getSimpleName(), registerClass);
        }

    }

    /**
     * Lazily constructs the skin. Callers must still run setup before styles, fonts or regions are
     * available.
     */
    public static AppSkin getInstance() {
        if (instance == null) {
            instance = new AppSkin();
        }
        return instance;
    }

    /**
     * Uses the name "default" and routes through this class's get(String, Class), so the
     * type-specific getters and the superclass walk apply.
     */
    @Override
    public <T> T get(Class<T> type) {
        return get("default", type);
    }

    /**
     * Tries the subclasses first, so a name registered as both a TextButtonStyle and an
     * ImageButtonStyle yields the TextButtonStyle. If none of the three exists, optional returns
     * null and so does this method.
     */
    public Button.ButtonStyle getButtonStyle(String name) {
        Button.ButtonStyle style = optional(name, TextButton.TextButtonStyle.class);
        if (style == null) {
            style = optional(name, ImageButton.ImageButtonStyle.class);
        }
        return style == null
                ? optional(name, Button.ButtonStyle.class)
                : style;
    }

    @Override
    public Drawable getDrawable(String name) {
        // Returns a drawable cached by an earlier call, or one added directly or loaded from JSON
        // under Drawable.class.
        Drawable drawable = optional(name, Drawable.class);
        if (drawable != null) { return drawable; }

        // Check for TiledDrawable
        drawable = optional(name, TiledDrawable.class);
        if (drawable != null) { return drawable; }

        // Check for FramesDrawable
        drawable = optional(name, FramesDrawable.class);
        // Each fetch rewinds the shared FramesDrawable to its first frame. It is returned without
        // being cached under Drawable.class, so it is looked up again on every call.
        if (drawable != null) {
            ((FramesDrawable) drawable).setRegion(((FramesDrawable) drawable).frames[0]);
            return drawable;
        }

        // Check for texture region
        try {
            // getRegion throws GdxRuntimeException when no region has this name; the catch below
            // swallows it so the NinePatch and Sprite fallbacks get a chance.
            TextureRegion region = getRegion(name);
            if (region instanceof TextureAtlas.AtlasRegion) {
                TextureAtlas.AtlasRegion atlasRegion = (TextureAtlas.AtlasRegion) region;
                // A "split" value in the atlas entry marks a nine-patch. getNinePatch builds and
                // caches the ScaledNinePatch it wraps.
                if (atlasRegion.findValue("split") != null) {
                    // Using 9-patch
                    drawable = new ScaledNinePatchDrawable(getNinePatch(name));
                } else {
                    // Rotated or whitespace-trimmed regions need the offset handling of the sprite
                    // built by getSprite. A plain TextureRegionDrawable would draw them at the
                    // packed size and orientation.
                    if (atlasRegion.rotate || atlasRegion.packedWidth != atlasRegion.originalWidth || atlasRegion.packedHeight != atlasRegion.originalHeight) {
                        // Sprite is cropped, create normal sprite drawable
                        drawable = new SpriteDrawable(getSprite(name));
                    }
                }
            }
            // Regions that are neither nine-patch nor cropped become a plain TextureRegionDrawable.
            if (drawable == null) {
                drawable = new TextureRegionDrawable(region);
            }
        } catch (GdxRuntimeException ignored) {}

        // Check for ninepatch
        if (drawable == null) {
            NinePatch ninePatch = optional(name, NinePatch.class);
            if (ninePatch != null) {
                drawable = new NinePatchDrawable(ninePatch);
            } else {
                // Check for sprite
                Sprite sprite = optional(name, Sprite.class);
                if (sprite == null) {
                    Gdx.app.error("Skin", "No Drawable, NinePatch, TextureRegion, Texture, or Sprite registered with name: " + name);
                    return null;
                }
                drawable = new SpriteDrawable(sprite);
            }

        }
        // Caching makes the next call for this name return at the first lookup instead of
        // rebuilding. A missing name returns null above and is never cached.
        add(name, drawable, Drawable.class);

        return drawable;
    }

    @Override
    public BitmapFont getFont(String name) {
        return get(name, BitmapFont.class);
    }

    /**
     * Returns the cached ScaledNinePatch if one exists. Otherwise it builds one from the named
     * region and caches it under ScaledNinePatch.class. Unlike getDrawable, a missing name throws
     * rather than returning null.
     */
    public ScaledNinePatch getNinePatch(String name) {
        ScaledNinePatch patch = optional(name, ScaledNinePatch.class);
        if (patch != null) { return patch; }

        try {
            TextureRegion region = getRegion(name);
            // Check if region has split defined to create 9 patch
            if (region instanceof TextureAtlas.AtlasRegion) {
                // Atlas split values are left, right, top, bottom; for example [4, 4, 6, 6] keeps
                // 4-pixel side columns and 6-pixel top and bottom rows fixed while the centre
                // stretches.
                int[] splits = ((TextureAtlas.AtlasRegion)region).findValue("split");
                if (splits != null) {
                    patch = new ScaledNinePatch(region, splits[0], splits[1], splits[2], splits[3]);
                    // Apply padding if present
                    int[] pad = ((TextureAtlas.AtlasRegion) region).findValue("pad");
                    // Pad values follow the same left, right, top, bottom order and override the
                    // padding implied by the splits.
                    if (pad != null) {
                        patch.setPadding(pad[0], pad[1], pad[2], pad[3]);
                    }
                }
            }
            // A region without split data still becomes a ScaledNinePatch, built from the region
            // alone.
            if (patch == null) {
                patch = new ScaledNinePatch(region);
            }
            add(name, patch, ScaledNinePatch.class);
            return patch;
        } catch (GdxRuntimeException ignored) {
            // Any GdxRuntimeException in the block, including the one from getRegion for an
            // unknown name, is replaced by this message.
            throw new GdxRuntimeException("No NinePatch, TextureRegion, or Texture registered with name: " + name);
        }
    }

    @Override
    public Array<TextureRegion> getRegions(String name) {
        // Frames are looked up as name plus an underscore and a five-digit index, e.g. "walk"
        // gives "walk_00000", "walk_00001" and so on.
        return getRegions(name, "%s_%05d");
    }

    public boolean isSetup() {
        return isSetup;
    }

    @Override
    public Drawable newDrawable(Drawable drawable) {
        // Branch order decides which copy constructor runs when a drawable passes several
        // instanceof tests; the first match wins. A null drawable fails every test and throws
        // NullPointerException while building the message.
        if (drawable instanceof FramesDrawable) {
            return new FramesDrawable((FramesDrawable) drawable);
        } else if (drawable instanceof TextureRegionDrawable) {
            return new TextureRegionDrawable((TextureRegionDrawable) drawable);
        } else if (drawable instanceof NinePatchDrawable) {
            return new NinePatchDrawable((NinePatchDrawable) drawable);
        } else if (drawable instanceof SpriteDrawable) {
            return new SpriteDrawable((SpriteDrawable) drawable);
        } else if (drawable instanceof ScaledNinePatchDrawable) {
            return new ScaledNinePatchDrawable((ScaledNinePatchDrawable) drawable);
        } else {
            throw new GdxRuntimeException("Unable to copy, unknown drawable type: " + drawable.getClass());
        }
    }

    /**
     * Expects a root with an "assets" element of "group" children and an "items" element. Any
     * exception aborts the rest of the file, but assets added before it stay in the skin. T exists
     * only for the unchecked cast of fetched assets.
     */
    public <T> void setup(FileHandle dataFile) {
        try {
            // Parse Skin data file
            XmlReader parser = new XmlReader();
            XmlReader.Element root = parser.parse(dataFile);
            // Load Skin Data
            for (XmlReader.Element group : root.getChildByName("assets").getChildrenByName("group")) {

                String type = group.getAttribute("type");
                // The type comparison ignores case. JSON assets are read directly from internal
                // files. Every other type must be a fully qualified class name, and an unknown one
                // throws ClassNotFoundException, which ends setup.
                if (type.equalsIgnoreCase("json")) {
                    // Iterate over json assets in group
                    for (XmlReader.Element asset : group.getChildrenByName("asset")) {
                        // load skin json
                        load(Gdx.files.internal(asset.getText()));
                    }
                } else {
                    // Create the asset class
                    Class assetClass = Class.forName(type);

                    // Load the assets
                    for (XmlReader.Element asset : group.getChildrenByName("asset")) {
                        // Get asset from AssetManager
                        String path = asset.getText();
                        // Fetches the object from Assets under this path and class.
                        T assetObj = (T) Assets.getInstance().get(path, assetClass);

                        // Atlases contribute all of their regions under the regions' own names;
                        // any name attribute on the asset is ignored.
                        if (assetClass == TextureAtlas.class) {
                            // add atlas regions to skin
                            addRegions((TextureAtlas)assetObj);
                        } else {
                            // Get name value (optional)
                            String name = asset.getAttribute("name", null);
                            // add without a type stores the object under its runtime class, so get
                            // finds it by that class or, through the superclass walk, by a
                            // subclass type.
                            if (name != null) {
                                // add object to skin
                                add(name, assetObj);
                            }
                        }
                    }
                }
            }
            // Setup skin data
            XmlReader.Element items = root.getChildByName("items");
            // Items are read in document order by index. The element name is the item type, and
            // names other than font, ninepatch and color are skipped.
            int itemCount = items.getChildCount();
            XmlReader.Element item;
            String type;
            String name;
            String value;
            for (int i = 0; i < itemCount; i++) {
                item = items.getChild(i);
                type = item.getName();
                // The name attribute is required; without a default, a missing one throws and ends
                // setup.
                name = item.getAttribute("name");
                if (type.equalsIgnoreCase("font")) {
                    // Set font options
                    BitmapFont font = getFont(name);
                    // Enable colour markup
                    font.getData().markupEnabled = true;
                    // Set integer (scale)
                    font.setUseIntegerPositions(item.getBooleanAttribute("integer", false));
                    // Determine if "xxl" baseline/lineHeight should be loaded
                    boolean landscapeXXL = (SizeUtils.isLandscape() && Gdx.graphics.getWidth() > 1600)
                            || (!SizeUtils.isLandscape() && Gdx.graphics.getHeight() > 1600);
                    // Set baseline
                    float baseline = item.getFloatAttribute(landscapeXXL ? "baselinexxl" : "baseline", 0f);
                    // The "xxl" attributes are read when the tested screen side is over 1600 px. A
                    // landscape 1920×1080 screen tests the width (1920) and uses them; a 1280×720
                    // one does not. With baseline 30 and capHeight 22, ascent becomes 8. A zero or
                    // absent value leaves the font unchanged.
                    if (baseline > 0f) {
                        // baseline value provided, adjust the y offset
                        font.getData().ascent = baseline - font.getData().capHeight;
                    }
                    // Set lineHeight value
                    float lineHeight = item.getFloatAttribute(landscapeXXL ? "lineHeightxxl" : "lineHeight", 0f);
                    if (lineHeight > 0f) {
                        font.getData().setLineHeight(lineHeight);
                    }
                    // Set missing glyph
                    char missingChar = item.getAttribute("missingGlyph", "?").charAt(0);
                    // getGlyph returns null for a character the font lacks, so missingGlyph is
                    // only useful when the font has that glyph.
                    font.getData().missingGlyph = font.getData().getGlyph(missingChar);

                } else if (type.equalsIgnoreCase("ninepatch")){
                    // Set ninepatch height and scale
                    ScaledNinePatchDrawable drawable = (ScaledNinePatchDrawable) getDrawable(name);
                    // The cast needs a name whose region carries split data. Any other drawable
                    // type throws ClassCastException, which ends setup through the outer catch.
                    if (drawable != null) {
                        float height = item.getFloatAttribute("height", 0.1f);
                        // The height attribute is a fraction of the screen height. On a 1080 px
                        // screen with the 0.1 default, the target is 108 px, so a nine-patch with
                        // a minimum height of 36 gets scale 3.
                        drawable.setScale((Gdx.graphics.getHeight() * height) / drawable.getMinHeight());
                    } else {
                        Debug.err(TAG, "Drawable not found: " + name);
                    }

                } else if (type.equalsIgnoreCase("color")) {
                    // Register a runtime "color"
                    value = item.getAttribute("color");
                    // The leading "#" is stripped so "#ff8800" and "ff8800" register the same
                    // colour.
                    if (value.startsWith("#")) {
                        value = value.substring(1);
                    }
                    // Colors is a global libGDX registry, so the name becomes usable as a markup
                    // tag such as [name] in any markup-enabled font, not just this skin's.
                    Colors.put(name, Color.valueOf(value));
                }
            }

            // Only reached when every group and item was processed without an exception.
            isSetup = true;
        } catch (Exception e) {
            // Failures are only printed. Callers must check isSetup to learn whether setup
            // completed.
            e.printStackTrace();
        }

    }


    @Override
    public <T> T get(String name, Class<T> type) {
        if (name == null) {
            throw new IllegalArgumentException("name cannot be null.");
        }

        if (type == null) {
            throw new IllegalArgumentException("type cannot be null.");
        }

        // These types go to their dedicated getters. NinePatch goes to Skin's getPatch, not
        // getNinePatch. A missing Drawable yields null, while missing regions and patches throw.
        if (type == Drawable.class) {
            return (T) getDrawable(name);
        } else if (type == TextureRegion.class) {
            return (T) getRegion(name);
        } else if (type == NinePatch.class) {
            return (T) getPatch(name);
        } else if (type == Sprite.class) {
            return (T) getSprite(name);
        } else if (type == Button.ButtonStyle.class) {
            return (T) getButtonStyle(name);
        }

        // Exact type first, then each superclass up to Object; the first ancestor with a resource
        // under this name wins. A miss returns null, unlike Skin's base get, which throws.
        T resource = optional(name, type);
        if (resource == null) {
            Class lookup = type.getSuperclass();
            while (lookup != null) {
                resource = (T) optional(name, lookup);
                if (resource != null) {
                    return resource;
                }
                lookup = lookup.getSuperclass();
            }
        }
        return resource;
    }

    public Array<TextureRegion> getRegions(String name, String format) {
        Array<TextureRegion> regions = null;
        // With regions walk_00001 to walk_00003, index 0 is skipped, indices 1 to 3 are added and
        // the missing index 4 ends the loop. A missing index 2 or higher always ends it.
        for (int i = 0; i < Integer.MAX_VALUE; i++) {
            TextureRegion region = optional(String.format(format, name, i), TextureRegion.class);
            if (region == null) {
                // Numbering may start at 0 or 1, so the first two indices may be missing
                if (i > 1) break;
                continue;
            }
            if (regions == null) regions = new Array<TextureRegion>();
            regions.add(region);
        }
        // Null, not an empty Array, when indices 0, 1 and 2 are all missing.
        return regions;
    }

    @Override
    public Drawable newDrawable(String name, Color tint) {
        // An unknown name makes getDrawable return null, and newDrawable(Drawable, Color) then
        // throws NullPointerException.
        return newDrawable(getDrawable(name), tint);
    }

    @Override
    public Drawable newDrawable(Drawable drawable, Color tint) {
        // A tinted region drawable comes back as a SpriteDrawable wrapping a new sprite, not as an TextureRegionDrawable.
        if (drawable instanceof TextureRegionDrawable) {
            TextureRegion region = ((TextureRegionDrawable) drawable).getRegion();
            Sprite sprite;
            // AtlasSprite keeps the atlas region's trim offsets and original size, so
            // whitespace-stripped regions stay positioned as in the source image.
            if (region instanceof TextureAtlas.AtlasRegion) {
                sprite = new TextureAtlas.AtlasSprite((TextureAtlas.AtlasRegion)region);
            } else {
                sprite = new Sprite(region);
            }
            sprite.setColor(tint);
            return new SpriteDrawable(sprite);

        } else if (drawable instanceof NinePatchDrawable) {
            NinePatchDrawable newDrawable = new NinePatchDrawable((NinePatchDrawable) drawable);
            // The copy shares the original patch until this line. Wrapping it in a tinted
            // NinePatch leaves the source drawable's colour untouched.
            newDrawable.setPatch(new NinePatch(newDrawable.getPatch(), tint));
            return newDrawable;

        } else if (drawable instanceof ScaledNinePatchDrawable) {
            ScaledNinePatchDrawable newDrawable = new ScaledNinePatchDrawable((ScaledNinePatchDrawable) drawable);
            // Same approach as the NinePatch branch, keeping the scaled patch type.
            newDrawable.setPatch(new ScaledNinePatch(newDrawable.getPatch(), tint));
            return newDrawable;

        } else if (drawable instanceof SpriteDrawable) {
            SpriteDrawable newDrawable = new SpriteDrawable((SpriteDrawable) drawable);
            Sprite sprite = newDrawable.getSprite();
            Sprite newSprite;
            if (sprite instanceof TextureAtlas.AtlasSprite) {
                // The copied SpriteDrawable still refers to the source's sprite, so a new sprite
                // is made before tinting so the source keeps its colour.
                newSprite = new TextureAtlas.AtlasSprite(((TextureAtlas.AtlasSprite)sprite));
            } else {
                newSprite = new Sprite(sprite);
            }
            newSprite.setColor(tint);
            newDrawable.setSprite(newSprite);
            return newDrawable;

        } else {
            // A null drawable reaches this branch too and throws NullPointerException on getClass.
            throw new GdxRuntimeException("Unable to copy, unknown drawable type: " + drawable.getClass());
        }

    }

}
