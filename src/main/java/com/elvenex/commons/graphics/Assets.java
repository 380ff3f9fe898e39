package com.elvenex.commons.graphics;

import com.badlogic.gdx.a.a.ab;
import com.badlogic.gdx.a.a.h;
import com.badlogic.gdx.a.a.p;
import com.badlogic.gdx.a.c_2;
import com.badlogic.gdx.a.f;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.freetype.b_2;
import com.badlogic.gdx.graphics.g2d.freetype.e_2;
import com.badlogic.gdx.graphics.g2d.freetype.g;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.graphics.u;
import com.badlogic.gdx.utils.a_2;
import com.badlogic.gdx.utils.cm;
import com.badlogic.gdx.utils.cn;
import com.elvenex.commons.localization.Localization;
import com.elvenex.commons.util.Debug;
import com.elvenex.commons.util.SizeUtils;

import java.util.HashSet;
import java.util.Set;

@SuppressWarnings({"rawtypes", "unused"})
public class Assets extends f {

    // Prefers external storage, then local storage, then internal assets
    private static final h fileResolver = fileName -> {
        com.badlogic.gdx.b.a_2 file;
        if (com.badlogic.gdx.h.files.isExternalStorageAvailable()) {
            file = com.badlogic.gdx.h.files.external(fileName);
            if (file.exists()) {
                return file;
            }
        }
        if (com.badlogic.gdx.h.files.isLocalStorageAvailable()) {
            file = com.badlogic.gdx.h.files.local(fileName);
            if (file.exists()) {
                return file;
            }
        }
        // The internal handle is returned even when the file does not exist, so a missing asset
        // fails in the loader.
        file = com.badlogic.gdx.h.files.internal(fileName);
        return file;
    };
    // Must stay below fileResolver. The constructor reads fileResolver during static
    // initialisation, and declaring the instance first would pass null.
    private static final Assets instance = new Assets();

    private a_2<FontInfo> fontGenerationInfos = new a_2<>();

    private Assets() {
        super(fileResolver);
        // Only ".ttf" files use the `g` loader; other BitmapFont extensions keep the default
        // loader.
        setLoader(ShaderProgram.class, new ShaderProgramLoader(fileResolver));
        setLoader(b_2.class, new e_2(fileResolver));
        setLoader(BitmapFont.class, ".ttf", new g(fileResolver));

        getLogger().a(Debug.isDebugMode() ? 3 : 1);
        b_2.a(2048);
    }

    public static Assets getInstance() {
        return instance;
    }

    // Keeps each character's first occurrence in order, so "abca" becomes "abc".
    private static String removeDuplicatedChars(String str) {
        StringBuilder res = new StringBuilder();
        Set<Character> occ = new HashSet<>();
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (!occ.contains(c)) {
                occ.add(c);
                res.append(c);
            }
        }
        return res.toString();
    }

    public <T> void load(com.badlogic.gdx.b.a_2 gdxFile) {
        try {
            cn json = new cm().a(gdxFile);

            for (cn group : json.d("group")) {
                Class type = Class.forName(group.e("type"));
                c_2 parameters = null;
                // All textures in the group share one parameter object with both fields set to
                // Linear.
                if (type == Texture.class) {
                    ab texParams = new ab();
                    parameters = texParams;
                    texParams.e = u.Linear;
                    texParams.f = u.Linear;
                }
                for (cn asset : group.d("asset")) {
                    if (type == ParticleEffect.class) {
                        String atlas = asset.b("atlas", null);
                        if (atlas != null) {
                            p pParams = new p();
                            parameters = pParams;
                            pParams.a = atlas;
                        }
                    } else if (type == BitmapFont.class) {
                        // A new parameter object per font is kept in FontInfo so regenerateFonts
                        // can reuse it.
                        com.badlogic.gdx.graphics.g2d.freetype.h bfParams = new com.badlogic.gdx.graphics.g2d.freetype.h();
                        parameters = bfParams;
                        bfParams.a = asset.e("font");

                        // Same size threshold as AppSkin.setup, which picks the matching baseline.
                        boolean useXxl = (SizeUtils.isLandscape() && com.badlogic.gdx.h.graphics.a() > 1600) || (!SizeUtils.isLandscape() && com.badlogic.gdx.h.graphics.b() > 1600);
                        if (useXxl) {
                            bfParams.b.a = asset.f("sizexxl");
                        } else {
                            bfParams.b.a = asset.f("size");
                        }

                        bfParams.b.t = u.Linear;
                        bfParams.b.u_2 = u.Linear;

                        // Chars, default localized alphabet
                        String charsType = asset.b("chars", "all");
                        // Values other than "all" or "alphabet" leave the character set empty
                        // here.
                        String chars = "";
                        if (charsType.equalsIgnoreCase("all")) {
                            chars = " 1234567890\"!`?'.,;:()<>|/_@\\^$\u20ac-%+=&*\u2122\u00a9\u00a1\u00bf\0ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz" + Localization.getInstance().getLanguage().getAlphabet();
                        } else if (charsType.equalsIgnoreCase("alphabet")) {
                            chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz" + Localization.getInstance().getLanguage().getAlphabet();
                        }
                        // The language alphabet is appended after A–Z, so shared letters are kept
                        // only once.
                        bfParams.b.o = removeDuplicatedChars(chars);

                        FontInfo info = new FontInfo();
                        info.params = bfParams;
                        info.charsType = charsType;
                        info.name = asset.c();
                        fontGenerationInfos.a(info);
                    }
                    load(asset.c(), type, parameters);
                }
            }
        } catch (Exception e) {
            // An exception stops the remaining groups; assets queued before it stay queued.
            e.printStackTrace();
        }
    }

    // Rebuilds every generated font with the current language's characters. Each font must already
    // be in AppSkin under its path without ".ttf", for example "fonts/main.ttf" becomes
    // "fonts/main".
    public void regenerateFonts() {
        if (fontGenerationInfos.b > 0) {
            for (FontInfo info : fontGenerationInfos) {
                String chars = "";
                if (info.charsType.equalsIgnoreCase("alphabet")) {
                    chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz" + Localization.getInstance().getLanguage().getAlphabet();
                } else {
                    chars = " 1234567890\"!`?'.,;:()<>|/_@\\^$\u20ac-%+=&*\u2122\u00a9\u00a1\u00bf\0ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz" + Localization.getInstance().getLanguage().getAlphabet();
                }
                info.params.b.o = removeDuplicatedChars(chars);
                unload(info.name);
                load(info.name, BitmapFont.class, info.params);
            }
            // Blocks until all reloads finish, because the loop below reads the new fonts
            // immediately.
            finishLoading();

            for (FontInfo info : fontGenerationInfos) {
                String name = info.name.replace(".ttf", "");
                BitmapFont oldFont = AppSkin.getInstance().getFont(name);
                boolean integer = oldFont.i();
                BitmapFont newFont = get(info.name, BitmapFont.class);
                // Carries the old `f()` value and integer flag over, so adjustments made in
                // AppSkin.setup survive the reload.
                newFont.j().j = oldFont.f();
                newFont.a(integer);
                AppSkin.getInstance().add(name, newFont);
            }
        }
    }

    // Holds what regenerateFonts needs to rebuild one font.
    static class FontInfo {

        String charsType;
        String name;
        com.badlogic.gdx.graphics.g2d.freetype.h params;

    }

}
