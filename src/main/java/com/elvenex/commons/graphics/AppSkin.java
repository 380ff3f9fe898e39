/*
 * Holds the one Skin shared by the program and extends its lookups: get sends drawables, regions,
 * patches, sprites and button styles to their own getters, and sends any other type through the
 * superclass chain. getDrawable and getNinePatch build a missing drawable from atlas regions and
 * cache it under the requested name. setup reads an XML descriptor. It first fills the skin from
 * skin JSON files and from resources already loaded by the Assets singleton, then adjusts fonts,
 * scales nine-patches to the screen height and registers named colors. The newDrawable overloads
 * make plain or tinted copies and also handle the FramesDrawable and ScaledNinePatchDrawable
 * classes.
 */
package com.elvenex.commons.graphics;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Colors;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasSprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.utils.BaseDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TiledDrawable;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.XmlReader;
import com.badlogic.gdx.utils.XmlReader.Element;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.elvenex.commons.graphics.drawables.FramesDrawable;
import com.elvenex.commons.graphics.drawables.ScaledNinePatch;
import com.elvenex.commons.graphics.drawables.ScaledNinePatchDrawable;
import com.elvenex.commons.scene.Button$ButtonStyle;
import com.elvenex.commons.scene.ImageButton$ImageButtonStyle;
import com.elvenex.commons.scene.TextButton$TextButtonStyle;
import com.elvenex.commons.util.Debug;
import com.elvenex.commons.util.SizeUtils;

@SuppressWarnings({"rawtypes", "unchecked"})
public class AppSkin extends Skin {

    // Tag passed to Debug.err when setup cannot find a nine-patch drawable.
    private static final String TAG = AppSkin.class.getSimpleName();
    // Built once when the class loads, so a resource added under a name anywhere is visible to
    // every caller of getInstance.
    private static final AppSkin instance = new AppSkin();

    // Becomes true only when setup reaches its end without an exception. After a failure it stays
    // false, yet anything added before the failure remains registered.
    private boolean isSetup;

    private AppSkin() {
    }

    public static AppSkin getInstance() {
        return instance;
    }

    // Uses "default", the style name that scene2d widgets ask for when no name is given.
    public <T> T get(Class<T> type) {
        return get("default", type);
    }

    // Null arguments are rejected before any lookup. Five types go to their own getters so that
    // they can be built on demand. Any other type is looked up exactly, then under each superclass
    // in turn.
    public <T> T get(String name, Class<T> type) {
        if (name == null) {
            throw new IllegalArgumentException("name cannot be null.");
        }
        if (type == null) {
            throw new IllegalArgumentException("type cannot be null.");
        }

        T resource = null;
        if (type == Drawable.class) {
            resource = (T) getDrawable(name);
        } else if (type == TextureRegion.class) {
            resource = (T) getRegion(name);
        } else if (type == NinePatch.class) {
            resource = (T) getPatch(name);
        } else if (type == Sprite.class) {
            resource = (T) getSprite(name);
        } else if (type == Button$ButtonStyle.class) {
            // May return an instance of a subclass style; see getButtonStyle for the order.
            resource = (T) getButtonStyle(name);
        } else {
            resource = optional(name, type);
            if (resource == null) {
                // Example: asking for TextButton$TextButtonStyle under "ok" when only a plain
                // style of one of its superclasses is registered returns that instance. The result
                // can therefore be of a superclass of type, behind an unchecked cast to T.
                for (Class supertype = type.getSuperclass(); supertype != null; supertype = supertype.getSuperclass()) {
                    resource = (T) optional(name, supertype);
                    if (resource != null) {
                        return resource;
                    }
                }
            }
        }
        return resource;
    }

    // The first style registered under name wins, in this order: text, image, plain. If "default"
    // exists as both a text and an image style, the text style is returned. Returns null when none
    // of the three exists.
    public Button$ButtonStyle getButtonStyle(String name) {
        Button$ButtonStyle button = optional(name, TextButton$TextButtonStyle.class);
        if (button == null) {
            button = optional(name, ImageButton$ImageButtonStyle.class);
        }
        if (button == null) {
            button = optional(name, Button$ButtonStyle.class);
        }
        return button;
    }

    // Lookup order: cached `Drawable`, then `TiledDrawable`, then FramesDrawable, then a drawable built from the
    // region, then `NinePatch`, then `Sprite`. Anything built here is cached at the add below, so the next
    // call returns at the first lookup. Returns null after logging when nothing matches.
    @Override
    public Drawable getDrawable(String name) {
        Drawable drawable = optional(name, Drawable.class);
        if (drawable == null) {
            drawable = optional(name, TiledDrawable.class);
            if (drawable == null) {
                drawable = optional(name, FramesDrawable.class);
                if (drawable != null) {
                    FramesDrawable framesDrawable = (FramesDrawable) drawable;
                    // Each lookup returns the shared cached instance rewound to its first frame.
                    // An empty frames array would throw here.
                    framesDrawable.setRegion(framesDrawable.frames[0]);
                } else {
                    // A `GdxRuntimeException` thrown while building from the region is swallowed. drawable stays
                    // null, so the `NinePatch` and `Sprite` lookups below still run.
                    try {
                        // Skin.getRegion throws GdxRuntimeException when no region or texture is
                        // registered under name.
                        TextureRegion region = getRegion(name);
                        if (region instanceof AtlasRegion) {
                            AtlasRegion atlasRegion = (AtlasRegion) region;
                            // A non-null `splits` sends the region through getNinePatch, which also
                            // caches the patch under ScaledNinePatch.
                            if (atlasRegion.splits != null) {
                                drawable = new ScaledNinePatchDrawable(getNinePatch(name));
                            } else if (atlasRegion.rotate || atlasRegion.packedWidth != atlasRegion.originalWidth || atlasRegion.packedHeight != atlasRegion.originalHeight) {
                                drawable = new SpriteDrawable(getSprite(name));
                            }
                        }
                        if (drawable == null) {
                            // Reached for regions that are not atlas regions and for atlas regions
                            // that are neither split, rotated nor trimmed.
                            drawable = new TextureRegionDrawable(region);
                        }
                    } catch (GdxRuntimeException ignored) {
                    }
                    if (drawable == null) {
                        // Only reached when the region lookup threw, so patches and sprites
                        // registered directly under name are the last resort.
                        NinePatch patch = optional(name, NinePatch.class);
                        if (patch != null)
                            drawable = new NinePatchDrawable(patch);
                        else {
                            Sprite sprite = optional(name, Sprite.class);
                            if (sprite != null) {
                                drawable = new SpriteDrawable(sprite);
                            } else {
                                // Nothing is cached on this path, so each later request for the
                                // same name logs again and returns null.
                                Gdx.app.error("Skin", "No Drawable, NinePatch, TextureRegion, Texture, or Sprite registered with name: " + name);
                                return null;
                            }
                        }
                    }
                    // Caches the built drawable under `Drawable` so later calls skip the building steps.
                    add(name, drawable, Drawable.class);
                }
            }
        }
        // The result is the shared cached object, not a copy. Callers that need their own state
        // should go through newDrawable.
        return drawable;
    }

    @Override
    public BitmapFont getFont(String name) {
        // Returns null when no font is registered under name, because get here does not throw for
        // a missing entry.
        return get(name, BitmapFont.class);
    }

    // Cached after the first build. Padding is applied only when split data exists. A `GdxRuntimeException` from the
    // region lookup is rethrown with a message naming this method's types.
    public ScaledNinePatch getNinePatch(String name) {
        // Patches are cached under ScaledNinePatch, apart from the Drawable cache that getDrawable
        // fills.
        ScaledNinePatch ninePatch = optional(name, ScaledNinePatch.class);
        if (ninePatch == null) {
            try {
                TextureRegion region = getRegion(name);
                if (region instanceof AtlasRegion) {
                    AtlasRegion atlasRegion = (AtlasRegion) region;
                    int[] splits = atlasRegion.splits;
                    if (splits != null) {
                        // Split and padding arrays are read in the order left, right, top, bottom.
                        ninePatch = new ScaledNinePatch(region, splits[0], splits[1], splits[2], splits[3]);
                        int[] pads = atlasRegion.pads;
                        if (pads != null) {
                            ninePatch.setPadding(pads[0], pads[1], pads[2], pads[3]);
                        }
                    }
                }
                if (ninePatch == null) {
                    // Regions without split data, including regions that are not atlas regions,
                    // still give a patch built from the whole region.
                    ninePatch = new ScaledNinePatch(region);
                }
                add(name, ninePatch, ScaledNinePatch.class);
            } catch (GdxRuntimeException ignored) {
                throw new GdxRuntimeException("No NinePatch, TextureRegion, or Texture registered with name: " + name);
            }
        }
        return ninePatch;
    }

    // Example: name "walk" looks up "walk_00000", "walk_00001" and so on.
    public Array<TextureRegion> getRegions(String name) {
        return getRegions(name, "%s_%05d");
    }

    // format receives name and the index, in that order. Regions are collected in index order
    // until a lookup misses.
    public Array<TextureRegion> getRegions(String name, String format) {
        Array<TextureRegion> regions = new Array<>();
        for (int i = 0; i < Integer.MAX_VALUE; i++) {
            TextureRegion region = optional(String.format(format, name, i), TextureRegion.class);
            if (region != null) {
                regions.add(region);
            } else if (i > 1) {
                break;
            }
        }
        return regions;
    }

    public boolean isSetup() {
        return isSetup;
    }

    // The first matching instanceof decides the copy constructor, so FramesDrawable is tested
    // before the rest. Unknown types throw `GdxRuntimeException`.
    @Override
    public Drawable newDrawable(Drawable drawable) {
        // The copy is always a new object of the matched class.
        BaseDrawable copy = null;
        if (drawable instanceof FramesDrawable) {
            FramesDrawable framesDrawable = (FramesDrawable) drawable;
            copy = new FramesDrawable(framesDrawable);
        } else if (drawable instanceof TextureRegionDrawable) {
            copy = new TextureRegionDrawable((TextureRegionDrawable) drawable);
        } else if (drawable instanceof NinePatchDrawable) {
            copy = new NinePatchDrawable((NinePatchDrawable) drawable);
        } else if (drawable instanceof SpriteDrawable) {
            copy = new SpriteDrawable((SpriteDrawable) drawable);
        } else if (drawable instanceof ScaledNinePatchDrawable) {
            copy = new ScaledNinePatchDrawable((ScaledNinePatchDrawable) drawable);
        } else
            throw new GdxRuntimeException("Unable to copy, unknown drawable type: " + drawable.getClass());
        return copy;
    }

    // A `TextureRegionDrawable` becomes a `SpriteDrawable` around a new sprite. `AtlasRegion` regions are wrapped in `AtlasSprite`. Unknown types
    // throw `GdxRuntimeException`.
    @Override
    public Drawable newDrawable(Drawable drawable, Color tint) {
        BaseDrawable copy = null;
        if (drawable instanceof TextureRegionDrawable) {
            // Matches TextureRegionDrawable and any subclass of it. The region is read from the
            // original and the tinted result is always a SpriteDrawable.
            TextureRegion region = ((TextureRegionDrawable) drawable).getRegion();
            Sprite sprite;
            if (region instanceof AtlasRegion)
                sprite = new AtlasSprite((AtlasRegion) region);
            else
                sprite = new Sprite(region);
            sprite.setColor(tint);
            copy = new SpriteDrawable(sprite);
        } else if (drawable instanceof NinePatchDrawable) {
            // The copy gets a new NinePatch built from its patch with the tint, so the original
            // drawable's patch keeps its color.
            copy = new NinePatchDrawable((NinePatchDrawable) drawable);
            ((NinePatchDrawable) copy).setPatch(new NinePatch(((NinePatchDrawable) copy).getPatch(), tint));
        } else if (drawable instanceof ScaledNinePatchDrawable) {
            // Same pattern for the scaled type: copy, then replace the patch with a new tinted
            // ScaledNinePatch.
            copy = new ScaledNinePatchDrawable((ScaledNinePatchDrawable) drawable);
            ((ScaledNinePatchDrawable) copy).setPatch(
                    new ScaledNinePatch(((ScaledNinePatchDrawable) copy).getPatch(), tint));
        } else if (drawable instanceof SpriteDrawable) {
            copy = new SpriteDrawable((SpriteDrawable) drawable);
            Sprite sprite = ((SpriteDrawable) copy).getSprite();
            // A new sprite replaces the one read from the copy before tinting, keeping the `AtlasSprite`
            // class when present.
            if (sprite instanceof AtlasSprite) {
                sprite = new AtlasSprite((AtlasSprite) sprite);
            } else {
                sprite = new Sprite(((SpriteDrawable) copy).getSprite());
            }
            sprite.setColor(tint);
            ((SpriteDrawable) copy).setSprite(sprite);
        } else
            throw new GdxRuntimeException("Unable to copy, unknown drawable type: " + drawable.getClass());
        return copy;
    }

    @Override
    public Drawable newDrawable(String name, Color tint) {
        // When nothing matches, getDrawable returns null after logging, and that null reaches the
        // throwing branch of the two-argument overload.
        return newDrawable(getDrawable(name), tint);
    }

    // Call this only after Assets has finished loading everything the descriptor names. Every
    // exception is caught and printed, which ends setup early with isSetup still false.
    public <T> void setup(com.badlogic.gdx.files.FileHandle gdxFile) {
        try {
            // The descriptor is XML despite the variable names. It holds an "assets" element with
            // typed groups and an "items" element.
            Element json = new XmlReader().parse(gdxFile);
            Element assetsJson = json.getChildByName("assets");

            for (Element group : assetsJson.getChildrenByName("group")) {
                String className = group.get("type");
                // Groups are handled in document order. Skin JSON resolves the drawable names in
                // its styles through this class while loading, so the atlas group for those
                // regions has to come earlier.
                if (className.equalsIgnoreCase("json")) {
                    for (Element asset : group.getChildrenByName("asset")) {
                        // Read as an internal file, not through the storage resolver that Assets
                        // uses.
                        com.badlogic.gdx.files.FileHandle atlasFile = Gdx.files.internal(asset.getText());
                        load(atlasFile);
                    }
                } else {
                    // The type is a fully qualified class name, such as
                    // "com.badlogic.gdx.graphics.g2d.TextureAtlas". An unknown name raises
                    // ClassNotFoundException, which ends setup.
                    Class type = Class.forName(className);
                    for (Element asset : group.getChildrenByName("asset")) {
                        String path = asset.getText();
                        // AssetManager.get throws for an asset that is not loaded yet.
                        Object resource = Assets.getInstance().get(path, type);
                        if (type == TextureAtlas.class)
                            addRegions((TextureAtlas) resource);
                        else {
                            // Other resources are registered only when the asset element carries a
                            // "name" attribute. Without one they are skipped.
                            String name = asset.get("name", null);
                            if (name != null)
                                add(name, resource);
                        }
                    }
                }
            }

            Element itemsJson = json.getChildByName("items");
            // Items are handled in document order by element name: font, ninepatch or color. Other
            // element names are ignored.
            int len = itemsJson.getChildCount();
            for (int i = 0; i < len; i++) {
                Element item = itemsJson.getChild(i);
                String type = item.getName();
                String name = item.get("name");

                if (type.equalsIgnoreCase("font")) {
                    // The font must already be registered under name. A null here makes the next
                    // call throw, which ends setup.
                    BitmapFont font = getFont(name);
                    font.setUseIntegerPositions(item.getBoolean("integer", false));
                    // Markup lets text use color tags such as [name], which resolve through
                    // Colors, including the colors registered further down.
                    font.getData().markupEnabled = true;
                    float baseline;
                    // Uses the same 1600 threshold as Assets.load: `getWidth()` in landscape, `getHeight()` in
                    // portrait. This keeps the baseline matched to the generated font size.
                    boolean useXxl = (SizeUtils.isLandscape() && Gdx.graphics.getWidth() > 1600) || (!SizeUtils.isLandscape() && Gdx.graphics.getHeight() > 1600);
                    // Example: a landscape screen 1920 pixels wide reads "baselinexxl". A
                    // 1280-wide one reads "baseline".
                    if (useXxl) {
                        baseline = item.getFloat("baselinexxl", 0f);
                    } else {
                        baseline = item.getFloat("baseline", 0f);
                    }
                    // A missing or zero baseline leaves the font unchanged. Example: baseline 20
                    // with `capHeight` at 14 sets `ascent` to 6.
                    if (baseline > 0) {
                        font.getData().ascent = baseline - font.getData().capHeight;
                    }
                } else if (type.equalsIgnoreCase("ninepatch")) {
                    // The name must resolve to a region with split data. A cached drawable of any
                    // other class fails this cast and ends setup.
                    ScaledNinePatchDrawable resource = (ScaledNinePatchDrawable) getDrawable(name);
                    if (resource != null) {
                        // Scales the patch so its minimum height equals the given fraction of
                        // `getHeight()`. For example, 1920 * 0.1 / 48 gives a scale of 4.0.
                        resource.setScale(Gdx.graphics.getHeight() * item.getFloat("height", 0.1f) / resource.getMinHeight());
                    } else {
                        Debug.err(TAG, "Drawable not found: " + name);
                    }
                } else if (type.equalsIgnoreCase("color")) {
                    // Accepts hex with or without a leading "#". Color.valueOf then parses values
                    // such as "ff8800" or "ff8800cc".
                    String color = item.get("color");
                    if (color.startsWith("#")) {
                        color = color.substring(1);
                    }
                    // Putting the color in Colors makes it usable by name in font markup.
                    Colors.put(name, Color.valueOf(color));
                }
            }

            // Only reached when every group and item was processed without an exception.
            isSetup = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
