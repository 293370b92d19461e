/*
 * Compiles a GLES20 fragment shader through Shader, keeping the given uniform names.
 */
package com.welrovel.game.impl.gl;

import android.opengl.GLES20;

public final class FragmentShader extends Shader {
    public FragmentShader(String source, String[] uniforms) {
        super(GLES20.GL_FRAGMENT_SHADER, source, uniforms);
    }
}
