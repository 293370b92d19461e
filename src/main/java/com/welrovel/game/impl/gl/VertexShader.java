/*
 * Compiles a vertex shader through Shader and, when attached to a program, binds each entry of
 * attributeNames to the location equal to its array index, so attribute locations are fixed before
 * linking.
 */
package com.welrovel.game.impl.gl;

import android.opengl.GLES20;

/**
 * Shader.uniformNames here holds the uniform names; attributeNames holds the vertex attribute
 * names.
 */
public final class VertexShader extends Shader {
    final String[] attributeNames;

    public VertexShader(String source, String[] attribs, String[] uniforms) {
        super(GLES20.GL_VERTEX_SHADER, source, uniforms);
        this.attributeNames = attribs;
    }

    @Override
    final void attachTo(ShaderProgram prg) {
        super.attachTo(prg);
        // Bind each named attribute to its index
        int idx = -1;
        for (String attrib : attributeNames) {
            idx++;
            // Null or empty entries still use up their index. Example: aPos, null, aUV binds aPos
            // to 0 and aUV to 2.
            if (attrib == null || attrib.equals(""))
                continue;
            GLES20.glBindAttribLocation(prg.handle, idx, attrib);
            int err = GLES20.glGetError();
            if (err != GLES20.GL_NO_ERROR) {
                String message = "Program #" + prg.handle + " - Unable to assign attribute " + attrib + ", err=" + err;
            }
        }
    }
}
