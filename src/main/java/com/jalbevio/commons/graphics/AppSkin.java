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
import com.badlogic.gdx.graphics.g2d.h_2;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.f_2;
import com.badlogic.gdx.scenes.scene2d.utils.i_2;
import com.badlogic.gdx.scenes.scene2d.utils.k_2;
import com.badlogic.gdx.scenes.scene2d.utils.l_2;
import com.badlogic.gdx.scenes.scene2d.utils.m_2;
import com.badlogic.gdx.utils.c0_2;
import com.badlogic.gdx.utils.n_2;
import com.badlogic.gdx.utils.y0_2;

/**
 * Skin subclass used as a singleton. setup() fills it from a data file, and the lookups below add
 * caching and fallbacks.
 */
public class AppSkin extends Skin {

    private static final String TAG = AppSkin.class.getSimpleName();

    private static AppSkin instance;
    private boolean isSetup;

    /**
     * Each style class is tagged by its simple name, e.g. Label.LabelStyle as "LabelStyle", so
     * skin JSON can name these classes by tag.
     */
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
        c0_2<String, Class> classTags = getJsonClassTags();
        for (Class registerClass : registerClasses) {
            classTags.q(registerClass.getSimpleName(), registerClass);
        }

    }

    /**
     * Not synchronized. The first caller creates the instance, and it stays empty until setup()
     * succeeds.
     */
    public static AppSkin getInstance() {
        if (instance == null) {
            instance = new AppSkin();
        }
        return instance;
    }

    @Override
    public <T> T get(Class<T> type) {
        return get("default", type);
    }

    public Button.ButtonStyle getButtonStyle(String name) {
        // The first match wins: TextButtonStyle, then ImageButtonStyle, then plain ButtonStyle
        // under the same name.
        Button.ButtonStyle style = optional(name, TextButton.TextButtonStyle.class);
        if (style == null) {
            style = optional(name, ImageButton.ImageButtonStyle.class);
        }
        return style == null
                ? optional(name, Button.ButtonStyle.class)
                : style;
    }

    @Override
    public f_2 getDrawable(String name) {
        f_2 drawable = optional(name, f_2.class);
        if (drawable != null) { return drawable; }

        // Check for NinePatchDrawable
        drawable = optional(name, m_2.class);
        if (drawable != null) { return drawable; }

        // Check for FramesDrawable
        drawable = optional(name, FramesDrawable.class);
        if (drawable != null) {
            ((FramesDrawable) drawable).setRegion(((FramesDrawable) drawable).frames[0]);
            return drawable;
        }

        // Check for texture region
        try {
            h_2 region = getRegion(name);
            if (region instanceof TextureAtlas.a_2) {
                TextureAtlas.a_2 regionC = (TextureAtlas.a_2) region;
                // A "split" entry in the atlas marks the region as a nine-patch.
                if (regionC.o("split") != null) {
                    // Using 9-patch
                    drawable = new ScaledNinePatchDrawable(getNinePatch(name));
                } else {
                    if (regionC.p || regionC.l != regionC.n || regionC.m != regionC.o) {
                        // Sprite is cropped, create normal sprite drawable
                        drawable = new k_2(getSprite(name));
                    }
                }
            }
            // Regions that are neither nine-patch nor cropped become a plain l_2.
            if (drawable == null) {
                drawable = new l_2(region);
            }
        } catch (n_2 ignored) {}

        // Check for ninepatch
        if (drawable == null) {
            // Reached only when getRegion threw, because the try block otherwise always assigns
            // drawable.
            com.badlogic.gdx.graphics.g2d.c_2 ninePatch = optional(name, com.badlogic.gdx.graphics.g2d.c_2.class);
            if (ninePatch != null) {
                drawable = new i_2(ninePatch);
            } else {
                // Check for sprite
                com.badlogic.gdx.graphics.g2d.f_2 sprite = optional(name, com.badlogic.gdx.graphics.g2d.f_2.class);
                if (sprite == null) {
                    com.badlogic.gdx.i_2.app.error("Skin", "No Drawable, NinePatch, TextureRegion, Texture, or Sprite registered with name: " + name);
                    return null;
                }
                drawable = new k_2(sprite);
            }

        }
        add(name, drawable, f_2.class);

        return drawable;
    }

    @Override
    public BitmapFont getFont(String name) {
        return get(name, BitmapFont.class);
    }

    /**
     * Cached under ScaledNinePatch. Splits and optional "pad" are passed in the order the atlas
     * lists them. Without splits, the whole region becomes the patch.
     */
    public ScaledNinePatch getNinePatch(String name) {
        ScaledNinePatch patch = optional(name, ScaledNinePatch.class);
        if (patch != null) { return patch; }

        try {
            h_2 region = getRegion(name);
            // Check if region has split defined to create 9 patch
            if (region instanceof TextureAtlas.a_2) {
                int[] splits = ((TextureAtlas.a_2)region).o("split");
                if (splits != null) {
                    patch = new ScaledNinePatch(region, splits[0], splits[1], splits[2], splits[3]);
                    // Apply padding if present
                    int[] pad = ((TextureAtlas.a_2) region).o("pad");
                    if (pad != null) {
                        patch.setPadding(pad[0], pad[1], pad[2], pad[3]);
                    }
                }
            }
            if (patch == null) {
                patch = new ScaledNinePatch(region);
            }
            add(name, patch, ScaledNinePatch.class);
            return patch;
        } catch (n_2 ignored) {
            // The original exception is replaced, so only this message reaches the caller.
            throw new n_2("No NinePatch, TextureRegion, or Texture registered with name: " + name);
        }
    }

    @Override
    public com.badlogic.gdx.utils.a_2<h_2> getRegions(String name) {
        // With this format, name "coin" and index 3 give "coin_00003".
        return getRegions(name, "%s_%05d");
    }

    public boolean isSetup() {
        return isSetup;
    }

    @Override
    public f_2 newDrawable(f_2 drawable) {
        if (drawable instanceof FramesDrawable) {
            FramesDrawable newDrawable = new FramesDrawable((FramesDrawable) drawable);
            return newDrawable;
        } else if (drawable instanceof l_2) {
            l_2 newDrawable = new l_2((l_2) drawable);
            return newDrawable;
        } else if (drawable instanceof i_2) {
            i_2 newDrawable = new i_2((i_2) drawable);
            return newDrawable;
        } else if (drawable instanceof k_2) {
            k_2 newDrawable = new k_2((k_2) drawable);
            return newDrawable;
        } else if (drawable instanceof ScaledNinePatchDrawable) {
            ScaledNinePatchDrawable newDrawable = new ScaledNinePatchDrawable((ScaledNinePatchDrawable) drawable);
            return newDrawable;
        } else {
            throw new n_2("Unable to copy, unknown drawable type: " + drawable.getClass());
        }
    }

    /**
     * Two passes. Assets are loaded first, then items that configure fonts, nine-patches and
     * colors, which rely on those assets. Any exception is printed and swallowed, leaving isSetup
     * false and the skin partly filled.
     */
    public <T> void setup(com.badlogic.gdx.files.a_2 dataFile) {
        try {
            // Parse Skin data file
            y0_2 parser = new y0_2();
            y0_2.a_2 dataJson = parser.n(dataFile);
            // Load Skin Data
            for (y0_2.a_2 group : dataJson.f("assets").h("group")) {

                String type = group.b("type");
                // A "json" group loads skin JSON files. Any other type must be a fully qualified
                // class name for Class.forName.
                if (type.equalsIgnoreCase("json")) {
                    // Iterate over json assets in group
                    for (y0_2.a_2 atlas : group.h("asset")) {
                        // load skin json
                        load(com.badlogic.gdx.i_2.files.internal(atlas.n()));
                    }
                } else {
                    // Create the asset class
                    Class c = Class.forName(type);

                    // Load the assets
                    for (y0_2.a_2 asset : group.h("asset")) {
                        // Get asset from AssetManager
                        String path = asset.n();
                        // The asset must already be loaded in Assets. The cast to T is unchecked.
                        T assetObj = (T) Assets.getInstance().get(path, c);

                        if (c == TextureAtlas.class) {
                            // add atlas regions to skin
                            addRegions((TextureAtlas)assetObj);
                        } else {
                            // Get name value (optional)
                            String name = asset.c("name", null);
                            // Non-atlas assets without a "name" are fetched but never added to the
                            // skin.
                            if (name != null) {
                                // add object to skin
                                add(name, assetObj);
                            }
                        }
                    }
                }
            }
            // Setup skin data
            y0_2.a_2 items = dataJson.f("items");
            int itemCount = items.g();
            y0_2.a_2 item;
            String type;
            String name;
            String value;
            for (int i = 0; i < itemCount; i++) {
                item = items.e(i);
                type = item.m();
                name = item.b("name");
                if (type.equalsIgnoreCase("font")) {
                    // Set font options
                    BitmapFont font = getFont(name);
                    // Set filter
                    font.z().r = true;
                    // Set integer (scale)
                    font.J(item.d("integer", false));
                    // Determine if "xxl" baseline/lineHeight should be loaded
                    boolean landscapeXXL = (SizeUtils.isLandscape() && com.badlogic.gdx.i_2.graphics.getWidth() > 1600)
                            || (!SizeUtils.isLandscape() && com.badlogic.gdx.i_2.graphics.getHeight() > 1600);
                    // Set baseline
                    float baseline = item.j(landscapeXXL ? "baselinexxl" : "baseline", 0f);
                    // A missing or non-positive value leaves the font's own value unchanged.
                    if (baseline > 0f) {
                        // baseline value provided, adjust the y offset
                        font.z().l = baseline - font.z().k;
                    }
                    // Set lineHeight value
                    float lineHeight = item.j(landscapeXXL ? "lineHeightxxl" : "lineHeight", 0f);
                    // As with baseline, zero or below keeps the font's line height.
                    if (lineHeight > 0f) {
                        font.z().I(lineHeight);
                    }
                    // Set missing glyph
                    char missingChar = item.c("missingGlyph", "?").charAt(0);
                    font.z().t = font.z().g(missingChar);

                } else if (type.equalsIgnoreCase("ninepatch")){
                    // Set ninepatch height and scale
                    ScaledNinePatchDrawable drawable = (ScaledNinePatchDrawable) getDrawable(name);
                    if (drawable != null) {
                        float height = item.j("height", 0.1f);
                        // Height is a fraction of screen height. A 1080-pixel screen, height 0.1
                        // and minimum height 27 give scale 108 / 27 = 4.
                        drawable.setScale((com.badlogic.gdx.i_2.graphics.getHeight() * height) / drawable.getMinHeight());
                    } else {
                        Debug.err(TAG, "Drawable not found: " + name);
                    }

                } else if (type.equalsIgnoreCase("color")) {
                    // Register a runtime "color"
                    value = item.b("color");
                    // A leading "#" is dropped, so "#FF8800" and "FF8800" are read the same.
                    if (value.startsWith("#")) {
                        value = value.substring(1);
                    }
                    m1.b_2.b(name, Color.n(value));
                }
            }

            // Set only when every group and item was processed without an exception.
            isSetup = true;
        } catch (Exception e) {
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

        // These types go to dedicated getters and skip the superclass fallback below.
        if (type == f_2.class) {
            return (T) getDrawable(name);
        } else if (type == h_2.class) {
            return (T) getRegion(name);
        } else if (type == com.badlogic.gdx.graphics.g2d.c_2.class) {
            return (T) getPatch(name);
        } else if (type == com.badlogic.gdx.graphics.g2d.f_2.class) {
            return (T) getSprite(name);
        } else if (type == Button.ButtonStyle.class) {
            return (T) getButtonStyle(name);
        }

        T resource = optional(name, type);
        if (resource == null) {
            // Walks up the superclass chain and returns the first entry registered under the name
            // for an ancestor type. Unlike the base lookup, it returns null instead of throwing
            // when nothing matches.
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

    public com.badlogic.gdx.utils.a_2<h_2> getRegions(String name, String format) {
        com.badlogic.gdx.utils.a_2<h_2> regions = null;
        // Indices 0 and 1 may both be absent, but the first gap after index 1 ends the scan. With
        // entries 0, 2 and 4, only 0 and 2 are collected. Returns null rather than an empty array
        // when none match.
        for (int i = 0; i < Integer.MAX_VALUE; i++) {
            h_2 region = optional(String.format(format, name, i), h_2.class);
            if (region == null) {
                // Numbering may start at 0 or 1, so the first two indices may be missing
                if (i > 1) break;
                continue;
            }
            if (regions == null) regions = new com.badlogic.gdx.utils.a_2<h_2>();
            regions.a(region);
        }
        return regions;
    }

    @Override
    public f_2 newDrawable(String name, Color tint) {
        return newDrawable(getDrawable(name), tint);
    }

    @Override
    public f_2 newDrawable(f_2 drawable, Color tint) {
        // A tinted region drawable comes back as a k_2 wrapping a new sprite, not as an l_2.
        if (drawable instanceof l_2) {
            h_2 region = ((l_2) drawable).getRegion();
            com.badlogic.gdx.graphics.g2d.f_2 sprite;
            if (region instanceof TextureAtlas.a_2) {
                sprite = new TextureAtlas.b_2((TextureAtlas.a_2)region);
            } else {
                sprite = new com.badlogic.gdx.graphics.g2d.f_2(region);
            }
            sprite.D(tint);
            k_2 newDrawable = new k_2(sprite);
            return newDrawable;

        } else if (drawable instanceof i_2) {
            i_2 newDrawable = new i_2((i_2) drawable);
            // A new patch carries the tint, so the source drawable's patch is not tinted.
            newDrawable.b(new com.badlogic.gdx.graphics.g2d.c_2(newDrawable.a(), tint));
            return newDrawable;

        } else if (drawable instanceof ScaledNinePatchDrawable) {
            ScaledNinePatchDrawable newDrawable = new ScaledNinePatchDrawable((ScaledNinePatchDrawable) drawable);
            newDrawable.setPatch(new ScaledNinePatch(newDrawable.getPatch(), tint));
            return newDrawable;

        } else if (drawable instanceof k_2) {
            k_2 newDrawable = new k_2((k_2) drawable);
            // The sprite is copied before tinting, so the source drawable keeps its color.
            com.badlogic.gdx.graphics.g2d.f_2 sprite = newDrawable.a();
            com.badlogic.gdx.graphics.g2d.f_2 newSprite;
            if (sprite instanceof TextureAtlas.b_2) {
                newSprite = new TextureAtlas.b_2(((TextureAtlas.b_2)sprite));
            } else {
                newSprite = new com.badlogic.gdx.graphics.g2d.f_2(sprite);
            }
            newSprite.D(tint);
            newDrawable.b(newSprite);
            return newDrawable;

        } else {
            // Types not listed here cannot be tinted.
            throw new n_2("Unable to copy, unknown drawable type: " + drawable.getClass());
        }

    }

}
