/*
 * Provides one shared AssetManager that resolves paths through external, then local, then internal
 * storage, with custom loaders for sounds, music and ".ttf" fonts. load reads an XML descriptor of
 * typed asset groups and queues each asset with parameters chosen for its type. It only queues, so
 * callers still drive update or finishLoading. Fonts are generated with FreeType at a size picked
 * from the screen size and with characters from the current language. Each font is remembered so
 * that regenerateFonts can rebuild it after a language change and replace the copy registered in
 * AppSkin.
 */
package com.jalbevio.commons.graphics;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.ParticleEffectLoader;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGeneratorLoader;
import com.badlogic.gdx.graphics.g2d.freetype.FreetypeFontLoader;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Logger;
import com.badlogic.gdx.utils.XmlReader;
import com.jalbevio.commons.localization.Localization;
import com.jalbevio.commons.util.Debug;
import com.jalbevio.commons.util.SizeUtils;

import java.util.HashSet;
import java.util.Set;

@SuppressWarnings({"rawtypes", "unused"})
public class Assets extends AssetManager {

    // Prefers external storage, then local storage, then internal assets
    private static final FileHandleResolver fileResolver = fileName -> {
        FileHandle file;
        if (Gdx.files.isExternalStorageAvailable()) {
            file = Gdx.files.external(fileName);
            if (file.exists()) {
                return file;
            }
        }
        if (Gdx.files.isLocalStorageAvailable()) {
            file = Gdx.files.local(fileName);
            if (file.exists()) {
                return file;
            }
        }
        file = Gdx.files.internal(fileName);
        return file;
    };
    // Static fields initialize in textual order, so fileResolver is already set when this
    // constructor passes it on.
    private static final Assets instance = new Assets();

    // load appends one entry for each font asset it queues, including on repeated calls.
    private Array<FontInfo> fontGenerationInfos = new Array<>();

    private Assets() {
        super(fileResolver);
        // Only ".ttf" files use the FreetypeFontLoader; other BitmapFont extensions keep the
        // default loader.
        setLoader(FreeTypeFontGenerator.class, new FreeTypeFontGeneratorLoader(fileResolver));
        // FreetypeFontLoader loads the ".ttf" as a FreeTypeFontGenerator dependency, which is why
        // that loader is registered first. Only asset names that end in ".ttf" reach it.
        setLoader(BitmapFont.class, ".ttf", new FreetypeFontLoader(fileResolver));
        // Sounds and music register their keys with AudioManager as they load.
        setLoader(Sound.class, new AppSoundLoader(fileResolver));
        setLoader(Music.class, new AppMusicLoader(fileResolver));

        // Manager logging is verbose only in debug mode, otherwise limited to errors.
        getLogger().setLevel(Debug.isDebugMode() ? Logger.DEBUG : Logger.ERROR);
        // Caps the size of the glyph page textures that FreeType generates at 2048 pixels.
        FreeTypeFontGenerator.setMaxTextureSize(2048);
    }

    public static Assets getInstance() {
        return instance;
    }

    // Keeps the first occurrence of each character in its original order, so overlapping alphabets
    // do not repeat glyphs. Example: "abca" gives "abc".
    private static String removeDuplicatedChars(String str) {
        StringBuilder res = new StringBuilder();
        Set<Character> seen = new HashSet<>();
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (!seen.contains(c)) {
                seen.add(c);
                res.append(c);
            }
        }
        return res.toString();
    }

    // Groups are handled in document order. Any exception, such as an unknown class name, is
    // printed and stops the parse, while assets queued before it stay queued.
    public <T> void load(FileHandle gdxFile) {
        try {
            XmlReader.Element root = new XmlReader().parse(gdxFile);

            for (XmlReader.Element group : root.getChildrenByName("group")) {
                Class type = Class.forName(group.get("type"));
                AssetLoaderParameters parameters = null;
                // One texture parameter object with linear filtering is shared by every asset in a
                // Texture group.
                if (type == Texture.class) {
                    TextureLoader.TextureParameter textureParams = new TextureLoader.TextureParameter();
                    parameters = textureParams;
                    textureParams.minFilter = Texture.TextureFilter.Linear;
                    textureParams.magFilter = Texture.TextureFilter.Linear;
                }
                for (XmlReader.Element asset : group.getChildrenByName("asset")) {
                    if (type == ParticleEffect.class) {
                        String atlas = asset.get("atlas", null);
                        // Reset for each asset so that an effect without an "atlas" attribute does
                        // not inherit the previous asset's parameters.
                        parameters = null;
                        if (atlas != null) {
                            ParticleEffectLoader.ParticleEffectParameter effectParams = new ParticleEffectLoader.ParticleEffectParameter();
                            parameters = effectParams;
                            effectParams.atlasFile = atlas;
                        }
                    } else if (type == BitmapFont.class) {
                        // Each font gets its own parameter object, because its FontInfo keeps that
                        // object for reuse in regenerateFonts.
                        FreetypeFontLoader.FreeTypeFontLoaderParameter fontParams = new FreetypeFontLoader.FreeTypeFontLoaderParameter();
                        parameters = fontParams;
                        // "font" is the source ".ttf" path. The asset text is the key the font is
                        // stored under, and it must end in ".ttf" to reach the FreeType loader.
                        fontParams.fontFileName = asset.get("font");

                        // Screens longer than 1600 pixels on their main axis use "sizexxl".
                        // Example: portrait 1080x1920 checks the height 1920 and picks "sizexxl".
                        boolean useXxl = (SizeUtils.isLandscape() && Gdx.graphics.getWidth() > 1600) || (!SizeUtils.isLandscape() && Gdx.graphics.getHeight() > 1600);
                        if (useXxl) {
                            fontParams.fontParameters.size = asset.getInt("sizexxl");
                        } else {
                            fontParams.fontParameters.size = asset.getInt("size");
                        }

                        fontParams.fontParameters.minFilter = Texture.TextureFilter.Linear;
                        fontParams.fontParameters.magFilter = Texture.TextureFilter.Linear;

                        // Chars, default localized alphabet
                        String charsType = asset.get("chars", "all");
                        // Any "chars" value other than "all" or "alphabet" leaves the character
                        // string empty.
                        String chars = "";
                        if (charsType.equalsIgnoreCase("all")) {
                            chars = Localization.STANDARD_LETTERS + Localization.STANDARD_ALPHABET + Localization.getInstance().getLanguage().getAlphabet();
                        } else if (charsType.equalsIgnoreCase("alphabet")) {
                            chars = Localization.STANDARD_ALPHABET + Localization.getInstance().getLanguage().getAlphabet();
                        }
                        fontParams.fontParameters.characters = removeDuplicatedChars(chars);

                        FontInfo info = new FontInfo();
                        info.params = fontParams;
                        info.charsType = charsType;
                        info.name = asset.getText();
                        fontGenerationInfos.add(info);
                    }
                    // Only queues the asset. Nothing is loaded until update or finishLoading runs.
                    load(asset.getText(), type, parameters);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Rebuilds every remembered font with the current language's characters, waits for them, then
    // swaps them into AppSkin. Unlike load, any charsType other than "alphabet" gets the full set
    // here, including values that got an empty set in load.
    public void regenerateFonts() {
        if (fontGenerationInfos.size > 0) {
            for (FontInfo info : fontGenerationInfos) {
                String chars = "";
                if (info.charsType.equalsIgnoreCase("alphabet")) {
                    chars = Localization.STANDARD_ALPHABET + Localization.getInstance().getLanguage().getAlphabet();
                } else {
                    chars = Localization.STANDARD_LETTERS + Localization.STANDARD_ALPHABET + Localization.getInstance().getLanguage().getAlphabet();
                }
                info.params.fontParameters.characters = removeDuplicatedChars(chars);
                // Unloading first makes the next load generate the font again with the new
                // characters instead of reusing the loaded one.
                unload(info.name);
                load(info.name, BitmapFont.class, info.params);
            }
            // Blocks until every queued asset is loaded, not only the fonts.
            finishLoading();

            for (FontInfo info : fontGenerationInfos) {
                // The skin name is the asset key without ".ttf". Example: "fonts/title.ttf"
                // becomes "fonts/title". A font must already be registered in AppSkin under that
                // name, or the next call fails.
                String name = info.name.replace(".ttf", "");
                BitmapFont oldFont = AppSkin.getInstance().getFont(name);
                boolean useIntegerPositions = oldFont.usesIntegerPositions();
                BitmapFont newFont = get(info.name, BitmapFont.class);
                // Carries the old ascent and integer flag over, so adjustments made in
                // AppSkin.setup survive the reload.
                newFont.getData().ascent = oldFont.getAscent();
                newFont.setUseIntegerPositions(useIntegerPositions);
                // Replaces the skin entry, so later lookups by this name return the regenerated
                // font.
                AppSkin.getInstance().add(name, newFont);
            }
        }
    }

    // Holds what regenerateFonts needs to queue one font again: its key, its chars setting and its
    // loader parameters.
    static class FontInfo {

        String charsType;
        String name;
        FreetypeFontLoader.FreeTypeFontLoaderParameter params;

    }

}
