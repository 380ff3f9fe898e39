/*
 * Loads a ShaderProgram for an AssetManager from a base name, reading the name with ".vert" and
 * ".frag" appended as internal files. The loader has no dependencies and no background step, so
 * all the work happens in loadSync. The manager runs loadSync on the rendering thread, where GL
 * objects may be created. A missing vertex file is replaced by a built-in default, while the
 * fragment file must exist.
 */
package com.elvenex.commons.graphics;

import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.utils.Array;

@SuppressWarnings("rawtypes")
public class ShaderProgramLoader extends AsynchronousAssetLoader<ShaderProgram, ShaderProgramLoader.ShaderProgramParameter> {

    public ShaderProgramLoader(FileHandleResolver resolver) {
        super(resolver);
    }

    @Override
    public Array<com.badlogic.gdx.assets.AssetDescriptor> getDependencies(String fileName, com.badlogic.gdx.files.FileHandle file, ShaderProgramParameter parameter) {
        // AssetManager treats a null result as having no dependencies.
        return null;
    }

    /**
     * Left empty because reading and compiling both happen in loadSync, and compiling needs the GL
     * context.
     */
    @Override
    public void loadAsync(AssetManager manager, String fileName, com.badlogic.gdx.files.FileHandle file, ShaderProgramParameter parameter) {
    }

    @Override
    public ShaderProgram loadSync(AssetManager manager, String fileName, com.badlogic.gdx.files.FileHandle file, ShaderProgramParameter parameter) {

        // Paths are built by appending extensions to fileName. Example: "shaders/blur" reads
        // "shaders/blur.vert" and "shaders/blur.frag".
        com.badlogic.gdx.files.FileHandle vertFile = com.badlogic.gdx.Gdx.files.internal(fileName + ".vert");
        String vertexShader = null;
        if (vertFile.exists()) {
            vertexShader = vertFile.readString();
        } else {
            // Declares the attribute and uniform names that SpriteBatch binds and passes v_color
            // and v_texCoords on. A fragment shader used with this default must declare those
            // varyings.
            vertexShader = "attribute vec4 a_position;\n"
                    + "attribute vec4 a_color;\n"
                    + "attribute vec2 a_texCoord0;\n"
                    + "uniform mat4 u_projTrans;\n"
                    + "varying vec4 v_color;\n"
                    + "varying vec2 v_texCoords;\n"
                    + "\n"
                    + "void main()\n"
                    + "{\n"
                    + "   v_color = a_color;\n"
                    + "   v_color.a = v_color.a * (255.0/254.0);\n"
                    + "   v_texCoords = a_texCoord0;\n"
                    + "   gl_Position =  u_projTrans * a_position;\n"
                    + "}\n";
        }
        // readString throws GdxRuntimeException when the fragment file does not exist.
        String fragmentShader = com.badlogic.gdx.Gdx.files.internal(fileName + ".frag").readString();

        ShaderProgram shader = new ShaderProgram(vertexShader, fragmentShader);
        // A compile failure ends this asset's load with a RuntimeException that carries the GL
        // log.
        if (!shader.isCompiled()) {
            throw new RuntimeException("Shader could not be compiled! " + shader.getLog());
        }

        return shader;
    }

    /**
     * Carries no options and only fills the loader's parameter type.
     */
    public static class ShaderProgramParameter extends AssetLoaderParameters<ShaderProgram> {
    }

}
