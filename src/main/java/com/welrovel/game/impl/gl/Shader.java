/*
 * Compiles one GLES20 shader of the given type from source and records which GL context its handle
 * belongs to by comparing contextGeneration with GlRenderer.contextId. load does nothing while a
 * handle exists for the current context and compiles again after the context changes; a failed
 * create or compile leaves handle at 0. unload deletes only a handle from the current context, and
 * onPause unloads.
 */
package com.welrovel.game.impl.gl;

import android.opengl.GLES20;
import android.util.Log;

public class Shader extends GlResource {
    /**
     * handle 0 means no live shader; contextGeneration is the GlRenderer.contextId the handle was
     * created under, reset to 0 by unload.
     */
    int handle = 0, contextGeneration = 0;
    final int type;
    final String source, uniformNames[];

    Shader(int type, String shaderSrc, String[] uniforms) {
        super();
        this.type = type;
        this.source = shaderSrc;
        this.uniformNames = uniforms;
    }

    @Override
    public final void load() {
        if (contextGeneration == GlRenderer.contextId && handle != 0)
            return;
        // Stamped before creation, so if glCreateShader fails the handle stays 0 and the next load
        // tries again.
        contextGeneration = GlRenderer.contextId;

        int[] compileStatus = new int[1];
        handle = GLES20.glCreateShader(type);
        if (handle == 0) {
            // No handle was allocated.
            Log.e("GL20Shader", "CreateShader failed.");
            return;
        }
        GLES20.glShaderSource(handle, source);
        GLES20.glCompileShader(handle);
        // Determine whether compile was successful
        GLES20.glGetShaderiv(handle, GLES20.GL_COMPILE_STATUS, compileStatus, 0);
        if (compileStatus[0] == 0) {
            // Compilation failed
            Log.e("GL20Shader", "CompileShader #" + handle + "(type=" + type + ") failed: " + GLES20.glGetShaderInfoLog(handle));
            String message = "Shader source: " + source;
            unload();
        } else {
            String message = "Shader #" + handle + " initialized.";
        }
    }

    void attachTo(ShaderProgram prg) {
        GLES20.glAttachShader(prg.handle, handle);
    }

    @Override
    public final void unload() {
        if (contextGeneration != GlRenderer.contextId || handle == 0)
            return;
        GLES20.glDeleteShader(handle);
        handle = contextGeneration = 0;
    }

    @Override
    public final void onPause() {
        unload();
    }
}
