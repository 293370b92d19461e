/*
 * Links a VertexShader and FragmentShader into a GLES20 program and resolves their uniform names
 * to GL locations. load compiles both shaders, creates the program, attaches them (the vertex
 * shader binds attribute locations during attach, before glLinkProgram), links, and on success
 * fills vertexUniformLocations and fragmentUniformLocations in the same order as each shader's
 * uniformNames. The setUniform methods take an index into those arrays, not a GL location. bind
 * refuses GL10 contexts, and unload deletes only the program, not its shaders.
 */
package com.welrovel.game.impl.gl;

import android.opengl.GLES20;
import android.util.Log;

import com.welrovel.game.impl.GlObjectFilter;

public final class ShaderProgram extends GlResource {
    public int handle = 0;
    final VertexShader vertexShader;
    final FragmentShader fragmentShader;
    /**
     * Parallel to each shader's uniformNames and null when that shader has none; filled only after
     * a successful link, where the GL value -1 marks a name the linked program lacks.
     */
    final int[] vertexUniformLocations, fragmentUniformLocations;

    public ShaderProgram(VertexShader vert, FragmentShader frag) {
        this.vertexShader = vert;
        this.fragmentShader = frag;
        vertexUniformLocations = (vertexShader.uniformNames == null) ? null :
                new int[vertexShader.uniformNames.length];
        fragmentUniformLocations = (fragmentShader.uniformNames == null) ? null :
                new int[fragmentShader.uniformNames.length];
    }

    private void fetchUniformLocations(String[] names, int[] destination) {
        int uniformCount = names.length;
        for (int i = 0; i < uniformCount; i++) {
            // Unnamed uniforms get location -1.
            if (names[i] == null) {
                destination[i] = -1;
                continue;
            }
            // Fetch the location number (i.e. index in this program)
            destination[i] = GLES20.glGetUniformLocation(handle, names[i]);
        }
    }

    @Override
    public final void load() {
        vertexShader.load();
        fragmentShader.load();
        handle = GLES20.glCreateProgram();
        // A zero handle means GL could not create a program; the shaders stay loaded.
        if (handle == 0) {
            Log.e("GL20ShaderProgram", "CreateProgram failed.");
            return;
        }
        vertexShader.attachTo(this);
        fragmentShader.attachTo(this);
        GLES20.glLinkProgram(handle);
        int linkStatus[] = new int[1];
        GLES20.glGetProgramiv(handle, GLES20.GL_LINK_STATUS, linkStatus, 0);
        // On link failure unload deletes the program and resets handle to 0, and the location
        // arrays keep the values they already held.
        if (linkStatus[0] == 0) {
            Log.e("GL20ShaderProgram", "LinkProgram #" + handle + " failed: " +
                    GLES20.glGetProgramInfoLog(handle));
            unload();
        } else {
            // Fetch uniform locations
            if (vertexUniformLocations != null)
                fetchUniformLocations(vertexShader.uniformNames, vertexUniformLocations);
            if (fragmentUniformLocations != null)
                fetchUniformLocations(fragmentShader.uniformNames, fragmentUniformLocations);
            String message = "Program #" + handle +
                    " initialized. (vshader=" + vertexShader.handle + ",fshader=" + fragmentShader.handle + ")";
        }
    }

    /**
     * loc indexes fragmentUniformLocations. Example: fragment uniforms uTint and uAlpha make
     * setUniform1f(1, x) set uAlpha.
     */
    public final void setUniform1f(int loc, float x) {
        GLES20.glUniform1f(fragmentUniformLocations[loc], x);
    }

    public final void setUniform4f(int loc, float x, float y, float z, float w) {
        GLES20.glUniform4f(fragmentUniformLocations[loc], x, y, z, w);
    }

    @Override
    final void setFilter(GlObjectFilter filter) {
        if (filter != null) {
            filter.accept(vertexShader);
            filter.accept(fragmentShader);
        }
        this.filter = filter;
    }

    /**
     * Always targets the first vertex uniform, so the matrix uniform must come first in the vertex
     * shader's uniformNames. A length of 9 uploads a mat3, 4 a mat2 and anything else a mat4,
     * without transpose, so val is read column-major.
     */
    public final void setUniformMatrix(float[] val) {
        // Determine encoding size
        int[] locs = vertexUniformLocations;
        switch (val.length) {
            default:
                // Mat4
                GLES20.glUniformMatrix4fv(locs[0], 1, false, val, 0);
                break;
            case 9:
                // Mat3
                GLES20.glUniformMatrix3fv(locs[0], 1, false, val, 0);
                break;
            case 4:
                // Mat2
                GLES20.glUniformMatrix2fv(locs[0], 1, false, val, 0);
                break;
        }
    }

    @Override
    final boolean bind(GlRenderer context) {
        // Nothing is bound on a GL10 context, which has no shaders, and false reports that.
        if (context.isGL10)
            return false;
        super.bind(context);
        // Bind the vertex and fragment shaders if necessary
        if (vertexShader.glObject == null)
            glObject.accept(vertexShader);
        if (fragmentShader.glObject == null)
            glObject.accept(fragmentShader);
        return true;
    }

    @Override
    public final void unload() {
        if (handle != 0) {
            GLES20.glDeleteProgram(handle);
            handle = 0;
        }
    }

    @Override
    final void clearFilter(GlObjectFilter ref) {
        // Only the filter currently held is dropped, so clearing with an older filter leaves a
        // newer one in place.
        if (ref == filter) filter = null;
    }
}
