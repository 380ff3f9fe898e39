package com.elvenex.commons.graphics;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.b_2;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.ag;
import com.badlogic.gdx.graphics.g2d.aj;
import com.badlogic.gdx.graphics.g2d.ak;
import com.badlogic.gdx.graphics.g2d.ao;
import com.badlogic.gdx.graphics.g2d.j;
import com.badlogic.gdx.h;
import com.badlogic.gdx.scenes.scene2d.b.d_2;
import com.badlogic.gdx.scenes.scene2d.b.i;
import com.badlogic.gdx.scenes.scene2d.b.o;
import com.badlogic.gdx.scenes.scene2d.b.q;
import com.badlogic.gdx.scenes.scene2d.b.r;
import com.badlogic.gdx.scenes.scene2d.b.s;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.a_2;
import com.badlogic.gdx.utils.cm;
import com.badlogic.gdx.utils.cn;
import com.badlogic.gdx.utils.p;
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

    private static final String TAG = AppSkin.class.getSimpleName();
    // Created eagerly; every caller shares this one skin through getInstance.
    private static final AppSkin instance = new AppSkin();

    private boolean isSetup;

    private AppSkin() {
    }

    public static AppSkin getInstance() {
        return instance;
    }

    // Shorthand for a resource registered under the name "default".
    public <T> T get(Class<T> type) {
        return get("default", type);
    }

    // Null name or type throws. The types tested below go to dedicated getters, which can build
    // and cache a resource on first use. Any other type is looked up directly and then under each
    // superclass.
    public <T> T get(String name, Class<T> type) {
        if (name == null) {
            throw new IllegalArgumentException("name cannot be null.");
        }
        if (type == null) {
            throw new IllegalArgumentException("type cannot be null.");
        }

        T resource = null;
        // These are exact class comparisons, so a subclass of one of these types takes the generic
        // path below.
        if (type == i.class) {
            resource = (T) getDrawable(name);
        } else if (type == ao.class) {
            resource = (T) getRegion(name);
        } else if (type == j.class) {
            resource = (T) getPatch(name);
        } else if (type == ag.class) {
            resource = (T) getSprite(name);
        } else if (type == Button$ButtonStyle.class) {
            resource = (T) getButtonStyle(name);
        } else {
            resource = optional(name, type);
            if (resource == null) {
                // Walks up the class chain until getSuperclass returns null. The first superclass
                // with a resource under this name wins.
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

    // The most specific style class is tried first. A name registered under several style classes
    // resolves to the text button style. Returns null if no style class has the name.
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

    // Lookup order: cached `i`, then `s`, then FramesDrawable, then a drawable built from the
    // region, then `j`, then `ag`. Anything built here is cached at the add below, so the next
    // call returns at the first lookup. Returns null after logging when nothing matches.
    @Override
    public i getDrawable(String name) {
        i drawable = optional(name, i.class);
        if (drawable == null) {
            drawable = optional(name, s.class);
            if (drawable == null) {
                drawable = optional(name, FramesDrawable.class);
                if (drawable != null) {
                    FramesDrawable framesDrawable = (FramesDrawable) drawable;
                    // Every lookup resets the shown frame to the first one. frames must hold at
                    // least one entry.
                    framesDrawable.setRegion(framesDrawable.frames[0]);
                } else {
                    // A `p` thrown while building from the region is swallowed. drawable stays
                    // null, so the `j` and `ag` lookups below still run.
                    try {
                        ao region = getRegion(name);
                        if (region instanceof aj) {
                            aj atlasRegion = (aj) region;
                            // A non-null `j` sends the region through getNinePatch, which also
                            // caches the patch under ScaledNinePatch.
                            if (atlasRegion.j != null) {
                                drawable = new ScaledNinePatchDrawable(getNinePatch(name));
                            } else if (atlasRegion.i || atlasRegion.e != atlasRegion.g || atlasRegion.f != atlasRegion.h) {
                                drawable = new q(getSprite(name));
                            }
                        }
                        if (drawable == null) {
                            drawable = new r(region);
                        }
                    } catch (p ignored) {
                    }
                    if (drawable == null) {
                        j patch = optional(name, j.class);
                        if (patch != null)
                            drawable = new o(patch);
                        else {
                            ag sprite = optional(name, ag.class);
                            if (sprite != null) {
                                drawable = new q(sprite);
                            } else {
                                h.app.error("Skin", "No Drawable, NinePatch, TextureRegion, Texture, or Sprite registered with name: " + name);
                                return null;
                            }
                        }
                    }
                    // Caches the built drawable under `i` so later calls skip the building steps.
                    add(name, drawable, i.class);
                }
            }
        }
        return drawable;
    }

    @Override
    public BitmapFont getFont(String name) {
        // Routed through get, so a font stored under a superclass of BitmapFont is also found.
        return get(name, BitmapFont.class);
    }

    // Cached after the first build. Padding is applied only when split data exists. A `p` from the
    // region lookup is rethrown with a message naming this method's types.
    public ScaledNinePatch getNinePatch(String name) {
        ScaledNinePatch ninePatch = optional(name, ScaledNinePatch.class);
        if (ninePatch == null) {
            try {
                ao region = getRegion(name);
                if (region instanceof aj) {
                    aj atlasRegion = (aj) region;
                    int[] splits = atlasRegion.j;
                    if (splits != null) {
                        ninePatch = new ScaledNinePatch(region, splits[0], splits[1], splits[2], splits[3]);
                        int[] pads = atlasRegion.k;
                        if (pads != null) {
                            ninePatch.setPadding(pads[0], pads[1], pads[2], pads[3]);
                        }
                    }
                }
                if (ninePatch == null) {
                    ninePatch = new ScaledNinePatch(region);
                }
                add(name, ninePatch, ScaledNinePatch.class);
            } catch (p ignored) {
                throw new p("No NinePatch, TextureRegion, or Texture registered with name: " + name);
            }
        }
        return ninePatch;
    }

    // With name "walk" the default format yields "walk_00000", "walk_00001", and so on.
    public a_2<ao> getRegions(String name) {
        return getRegions(name, "%s_%05d");
    }

    public a_2<ao> getRegions(String name, String format) {
        a_2<ao> regions = new a_2<>();
        // Indices 0 and 1 may be absent. The first missing index from 2 on ends the scan. With
        // only 00001 and 00002 present, both are returned. With 00000, 00001 and 00003, the scan
        // stops at 2 and 00003 is skipped.
        for (int i = 0; i < Integer.MAX_VALUE; i++) {
            ao region = optional(String.format(format, name, i), ao.class);
            if (region != null) {
                regions.a(region);
            } else if (i > 1) {
                break;
            }
        }
        return regions;
    }

    // Becomes true only when setup runs to its end without an exception.
    public boolean isSetup() {
        return isSetup;
    }

    // The first matching instanceof decides the copy constructor, so FramesDrawable is tested
    // before the rest. Unknown types throw `p`.
    @Override
    public i newDrawable(i drawable) {
        d_2 drawable2 = null;
        if (drawable instanceof FramesDrawable) {
            FramesDrawable framesDrawable = (FramesDrawable) drawable;
            drawable2 = new FramesDrawable(framesDrawable);
        } else if (drawable instanceof r) {
            drawable2 = new r((r) drawable);
        } else if (drawable instanceof o) {
            drawable2 = new o((o) drawable);
        } else if (drawable instanceof q) {
            drawable2 = new q((q) drawable);
        } else if (drawable instanceof ScaledNinePatchDrawable) {
            drawable2 = new ScaledNinePatchDrawable((ScaledNinePatchDrawable) drawable);
        } else
            throw new p("Unable to copy, unknown drawable type: " + drawable.getClass());
        return drawable2;
    }

    // An `r` becomes a `q` around a new sprite. `aj` regions are wrapped in `ak`. Unknown types
    // throw `p`.
    @Override
    public i newDrawable(i drawable, Color tint) {
        d_2 drawable2 = null;
        if (drawable instanceof r) {
            ao region = ((r) drawable).getRegion();
            ag sprite;
            if (region instanceof aj)
                sprite = new ak((aj) region);
            else
                sprite = new ag(region);
            // The tint goes on the newly created sprite, so the source drawable keeps its colour.
            sprite.a(tint);
            drawable2 = new q(sprite);
        } else if (drawable instanceof o) {
            drawable2 = new o((o) drawable);
            ((o) drawable2).a(new j(((o) drawable2).a(), tint));
        } else if (drawable instanceof ScaledNinePatchDrawable) {
            drawable2 = new ScaledNinePatchDrawable((ScaledNinePatchDrawable) drawable);
            ((ScaledNinePatchDrawable) drawable2).setPatch(
                    new ScaledNinePatch(((ScaledNinePatchDrawable) drawable2).getPatch(), tint));
        } else if (drawable instanceof q) {
            drawable2 = new q((q) drawable);
            ag sprite = ((q) drawable2).a();
            // A new sprite replaces the one read from the copy before tinting, keeping the `ak`
            // class when present.
            if (sprite instanceof ak) {
                sprite = new ak((ak) sprite);
            } else {
                sprite = new ag(((q) drawable2).a());
            }
            sprite.a(tint);
            ((q) drawable2).a(sprite);
        } else
            throw new p("Unable to copy, unknown drawable type: " + drawable.getClass());
        return drawable2;
    }

    @Override
    public i newDrawable(String name, Color tint) {
        return newDrawable(getDrawable(name), tint);
    }

    // The file has an "assets" section and then an "items" section. Items are applied only after
    // every asset group is registered, so they can refer to those resources by name.
    public <T> void setup(com.badlogic.gdx.b.a_2 gdxFile) {
        try {
            cn json = new cm().a(gdxFile);
            cn assetsJson = json.c("assets");

            for (cn group : assetsJson.d("group")) {
                String className = group.e("type");
                // Groups typed "json" are skin files loaded into this skin. Any other type must be
                // a fully qualified class name for Class.forName.
                if (className.equalsIgnoreCase("json")) {
                    for (cn asset : group.d("asset")) {
                        com.badlogic.gdx.b.a_2 atlasFile = h.files.internal(asset.c());
                        load(atlasFile);
                    }
                } else {
                    Class type = Class.forName(className);
                    for (cn asset : group.d("asset")) {
                        String path = asset.c();
                        // Resources are read back from Assets by path, so each path is expected to
                        // be loaded there already.
                        Object resource = Assets.getInstance().get(path, type);
                        // An atlas registers all of its regions. Other resources are added only
                        // when the asset carries a "name".
                        if (type == TextureAtlas.class)
                            addRegions((TextureAtlas) resource);
                        else {
                            String name = asset.b("name", null);
                            if (name != null)
                                add(name, resource);
                        }
                    }
                }
            }

            cn itemsJson = json.c("items");
            int len = itemsJson.b();
            for (int i = 0; i < len; i++) {
                cn item = itemsJson.a(i);
                String type = item.a();
                String name = item.e("name");

                if (type.equalsIgnoreCase("font")) {
                    BitmapFont font = getFont(name);
                    font.a(item.a("integer", false));
                    font.j().o = true;
                    float baseline;
                    // Uses the same 1600 threshold as Assets.load: `a()` in landscape, `b()` in
                    // portrait. This keeps the baseline matched to the generated font size.
                    boolean useXxl = (SizeUtils.isLandscape() && h.graphics.a() > 1600) || (!SizeUtils.isLandscape() && h.graphics.b() > 1600);
                    if (useXxl) {
                        baseline = item.a("baselinexxl", 0f);
                    } else {
                        baseline = item.a("baseline", 0f);
                    }
                    // A missing or zero baseline leaves the font unchanged. Example: baseline 20
                    // with `i` at 14 sets `j` to 6.
                    if (baseline > 0) {
                        font.j().j = baseline - font.j().i;
                    }
                } else if (type.equalsIgnoreCase("ninepatch")) {
                    // The named drawable must resolve to a ScaledNinePatchDrawable, or the cast
                    // throws.
                    ScaledNinePatchDrawable resource = (ScaledNinePatchDrawable) getDrawable(name);
                    if (resource != null) {
                        // Scales the patch so its minimum height equals the given fraction of
                        // `b()`. For example, 1920 * 0.1 / 48 gives a scale of 4.0.
                        resource.setScale(h.graphics.b() * item.a("height", 0.1f) / resource.getMinHeight());
                    } else {
                        Debug.err(TAG, "Drawable not found: " + name);
                    }
                } else if (type.equalsIgnoreCase("color")) {
                    String color = item.e("color");
                    // A leading "#" is dropped, so "#ff8800" becomes "ff8800".
                    if (color.startsWith("#")) {
                        color = color.substring(1);
                    }
                    b_2.a(name, Color.a(color));
                }
            }

            isSetup = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
