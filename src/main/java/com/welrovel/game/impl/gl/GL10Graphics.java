/*
 * Drives the fixed-function GL10 pipeline: onGlAttached stores the context in gl, and the drawing
 * and matrix calls issue GL10 commands on it, so a context must be attached before they run and
 * detachGame nulls it again. Projection and modelview live in GL's own matrix stacks, which is why
 * getMatrix has no array to return and isMatrixCurrent always reports true. getFlags probes the
 * extension string once and caches the result in compressionFlags.
 */
package com.welrovel.game.impl.gl;

import com.welrovel.game.impl.GLGame;

import javax.microedition.khronos.opengles.GL10;

public final class GL10Graphics extends GlRenderer {
    public GL10 gl = null;

    public GL10Graphics() {
        super(true);
    }

    @Override
    public final void setViewport(float left, float right, float bottom, float top) {
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        // Near is 1 and far is -1, the reverse of the usual order, but geometry at z 0 falls
        // inside the range either way.
        gl.glOrthof(left, right, bottom, top, 1, -1);
    }

    @Override
    public final void resize(int width, int height) {
        gl.glViewport(0, 0, width, height);
    }

    @Override
    public final void onGlAttached(GLGame game, GL10 ctx) {
        super.onGlAttached(game, ctx);
        this.parent = game;
        this.gl = ctx;
    }

    @Override
    public final void setTransform(float[] mat) {
        // resetTransform() reloads the identity modelview first, so mat replaces the previous transform
        // instead of stacking on it.
        this.resetTransform();
        gl.glMultMatrixf(mat, 0);
    }

    @Override
    public final int getFlags() {
        // -1 in compressionFlags means not yet detected; once a value is stored it is returned
        // without touching gl again.
        if (super.compressionFlags != -1) return super.compressionFlags;
        // Detect the supported compressed texture format (cached once known)
        String exts = null;
        int flags = 0;
        // Without a context 0 is returned but not cached, so a call after attachment still probes.
        if (gl != null)
            exts = gl.glGetString(GL10.GL_EXTENSIONS);
        else
            return flags;
        // Checked in priority order, so a driver listing both PVRTC and S3TC gets 1; the result is
        // a single value of 1, 2 or 4, or 0 when none match.
        if (exts.contains("GL_IMG_texture_compression_pvrtc"))
            flags = 1;
        else if (exts.contains("GL_AMD_compressed_ATC_texture") || exts.contains("GL_ATI_texture_compression_atitc"))
            flags = 2;
        else if (exts.contains("GL_OES_texture_compression_S3TC") || exts.contains("GL_EXT_texture_compression_s3tc"))
            flags = 4;
        else
            flags = 0;
        return (super.compressionFlags = flags);
    }

    @Override
    public final void detachGame() {
        this.gl = null;
        this.parent = null;
    }

    @Override
    public final float[] getMatrix() {
        return null;
    }

    @Override
    public final boolean isMatrixCurrent() {
        return true;
    }

    @Override
    public final void setClearColor() {
        gl.glClearColor(0, 0, 0, 1);
    }

    @Override
    public final void clearScreen() {
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
    }

    @Override
    public final void resetTransform() {
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
    }

}
