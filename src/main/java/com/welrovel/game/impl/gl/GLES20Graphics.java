/*
 * Implements the renderer on GLES20, where matrices are kept in Java arrays rather than GL state:
 * setViewport fills projection, setTransform and resetTransform fill model, and getMatrix
 * multiplies them into combined only when matrixCurrent says something changed. Vertex attribute
 * arrays are enabled through enableState but disabled lazily: disableState only queues the index
 * and onUpdate issues the queued glDisableVertexAttribArray calls, so an attribute disabled and
 * re-enabled between updates costs no GL calls. onGlAttached empties both sets so that attributes
 * get enabled again on the new context.
 */
package com.welrovel.game.impl.gl;

import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.SparseArray;

import com.welrovel.game.impl.GLGame;

import javax.microedition.khronos.opengles.GL10;

public final class GLES20Graphics extends GlRenderer {
    final float[] projection = new float[16];
    final float[] model = new float[16];
    final float[] combined = new float[16];
    /**
     * False whenever projection or model changed since combined was last computed; getMatrix sets
     * it back to true.
     */
    boolean matrixCurrent = false;
    /**
     * Both are used as sets keyed by attribute index with PRESENT as the value: enabledAttribs
     * holds indices this class has enabled in GL, pendingDisable those waiting for onUpdate.
     * enableState and disableState move an index from one set to the other, so it is never in
     * both.
     */
    SparseArray enabledAttribs = new SparseArray(), pendingDisable = new SparseArray();

    @Override
    public final void setViewport(float left, float right, float bottom, float top) {
        Matrix.orthoM(projection, 0, left, right, bottom, top, 1, -1);
        matrixCurrent = false;
    }

    public GLES20Graphics() {
        super(false);
        Matrix.setIdentityM(model, 0);
        Matrix.setIdentityM(projection, 0);
    }

    @Override
    public final void enableState(int attrib) {
        int idx = pendingDisable.indexOfKey(attrib);
        // Example: disableState(3) then enableState(3) before onUpdate moves 3 back from
        // pendingDisable to enabledAttribs without a GL call, since GL never saw it disabled.
        if (idx >= 0) {
            // Discard pending disable command
            pendingDisable.removeAt(idx);
        } else {
            // Not pending disable. Is it enabled?
            if (enabledAttribs.indexOfKey(attrib) >= 0)
                return; // Yes, leave it alone
            // Enable it and mark that configuration
            GLES20.glEnableVertexAttribArray(attrib);
        }
        enabledAttribs.put(attrib, PRESENT);
    }

    @Override
    public final void resize(int width, int height) {
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public final void onGlAttached(GLGame game, GL10 ctx) {
        super.onGlAttached(game, ctx);
        this.parent = game;
        // A newly attached context starts with fresh GL state, so the cached enable and disable
        // sets are dropped and the next enableState enables again.
        enabledAttribs.clear();
        pendingDisable.clear();
    }

    @Override
    public final void setTransform(float[] mat) {
        matrixCurrent = false;
        // Copies mat into model element by element, so mat must hold at most 16 values; combined
        // is rebuilt on the next getMatrix.
        for (int i = mat.length - 1; i >= 0; i--)
            model[i] = mat[i];
    }

    @Override
    public final int getFlags() {
        if (super.compressionFlags != -1) return super.compressionFlags;
        // Detect the supported compressed texture format (cached once known)
        String exts = GLES20.glGetString(GLES20.GL_EXTENSIONS);
        int flags;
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
    public final void disableState(int attrib) {
        int idx = enabledAttribs.indexOfKey(attrib);
        if (idx >= 0) {
            // Mark the enabled attribute for pending removal
            enabledAttribs.removeAt(idx);
            pendingDisable.put(attrib, PRESENT);
        }
    }

    @Override
    public final void detachGame() {
        this.parent = null;
    }

    @Override
    public final float[] getMatrix() {
        if (!matrixCurrent) {
            matrixCurrent = true;
            // Projection times model, so the model transform is applied to vertices first.
            Matrix.multiplyMM(combined, 0, projection, 0, model, 0);
        }
        return combined;
    }

    @Override
    public final boolean isMatrixCurrent() {
        return matrixCurrent;
    }

    @Override
    public final void setClearColor() {
        GLES20.glClearColor(0, 0, 0, 1);
    }

    @Override
    public final void clearScreen() {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
    }

    @Override
    public final void resetTransform() {
        Matrix.setIdentityM(model, 0);
        matrixCurrent = false;
    }

    @Override
    public final void onUpdate() {
        int pdi, pdc = pendingDisable.size();
        if (pdc == 0)
            return;
        for (int i = 0; i < pdc; i++) {
            pdi = pendingDisable.keyAt(i);
            GLES20.glDisableVertexAttribArray(pdi);
        }
        // Cleared after the loop so each queued index is disabled exactly once.
        pendingDisable.clear();
    }

    static final Object PRESENT = new Object();
}
