/*
 * Binds, unbinds and draws a vertex array through the GL10 or the GLES20 path, whichever the
 * renderer reports. Each layout byte holds a kind in bits 4 to 6 and a float count in its low four
 * bits. bind walks the enabled entries in order and sets the vertex buffer's position to each
 * entry's running offset, then resets it. draw issues an indexed or a plain draw, and unbind
 * releases what bind enabled. Callers bind, draw and then unbind, as GlBatcher.renderBatch does.
 */
package com.welrovel.game.impl.gl;

import android.opengl.GLES20;

import java.nio.Buffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * A VertexArray drawn through one renderer. Descriptor entry i feeds vertex attribute i on GLES20;
 * on GL10 the position, texture and four-float color entries feed the client arrays.
 */
public class GlMesh extends VertexArray {
    final GlRenderer renderer;

    public GlMesh(GlRenderer renderer, byte[] data, int vertexCount, int indexCount, int[] offsets) {
        super(data, vertexCount, indexCount, offsets);
        this.renderer = renderer;
    }

    /**
     * Maps a layout byte to a GL10 client array; 0 means the entry has no fixed-function array.
     * With GlBatcher's layout {2, 0x22, 0x34}, 2 gives the vertex array, 0x22 the texture
     * coordinates and 0x34 the color array; a 0x33 entry gives 0 because its size is not 4.
     */
    private static int clientState(int pointer) {
        switch (pointer & 0x70) {
            case 0:
                return GL10.GL_VERTEX_ARRAY;
            case 32:
                return GL10.GL_TEXTURE_COORD_ARRAY;
            case 48:
                return (pointer & 0xF) == 4 ? GL10.GL_COLOR_ARRAY : 0;
            default:
                return 0;
        }
    }

    public final void bind() {
        int offset = 0;
        // Offsets count the floats of enabled entries, so for {2, 0x22, 0x34} the entries start at
        // 0, 2 and 4.
        for (int i = 0; i < dataSize; i++) {
            if (!enabledFlags[i])
                continue;
            int size = data[i] & 0xF;
            ((Buffer) vertexBuffer).position(offset);
            if (renderer.isGL10) {
                GL10 gl = ((GL10Graphics) renderer).gl;
                int state = clientState(data[i]);
                if (state != 0)
                    gl.glEnableClientState(state);
                if (state == GL10.GL_VERTEX_ARRAY)
                    gl.glVertexPointer(size, GL10.GL_FLOAT, vertexSize, vertexBuffer);
                else if (state == GL10.GL_TEXTURE_COORD_ARRAY)
                    gl.glTexCoordPointer(size, GL10.GL_FLOAT, vertexSize, vertexBuffer);
                else if (state == GL10.GL_COLOR_ARRAY)
                    gl.glColorPointer(size, GL10.GL_FLOAT, vertexSize, vertexBuffer);
            } else {
                // On GLES20 the attribute index is the entry's place in the layout.
                renderer.enableState(i);
                GLES20.glVertexAttribPointer(i, size, GLES20.GL_FLOAT, false, vertexSize, vertexBuffer);
            }
            offset += size;
        }
        ((Buffer) vertexBuffer).position(0);
        // Disables deferred by earlier unbinds are issued now, just before drawing.
        renderer.onUpdate();
    }

    public final void unbind() {
        for (int i = 0; i < dataSize; i++) {
            if (!enabledFlags[i])
                continue;
            // On GLES20 the disable goes through the renderer, which issues it at the next bind;
            // GL10 client arrays are disabled at once.
            if (!renderer.isGL10)
                renderer.disableState(i);
            else if (clientState(data[i]) != 0)
                ((GL10Graphics) renderer).gl.glDisableClientState(clientState(data[i]));
        }
    }

    public final void draw(int mode, int count) {
        draw(mode, 0, count);
    }

    /**
     * With an index buffer, offset and count are in indices; otherwise they are in vertices.
     */
    public final void draw(int mode, int offset, int count) {
        // Without indices, offset and count are vertex numbers passed straight to glDrawArrays.
        if (indexBuffer == null) {
            if (renderer.isGL10)
                ((GL10Graphics) renderer).gl.glDrawArrays(mode, offset, count);
            else
                GLES20.glDrawArrays(mode, offset, count);
            return;
        }
        ((Buffer) indexBuffer).position(offset);
        // Indices are read as unsigned shorts, matching the 16-bit char indices GlBatcher builds;
        // the buffer is then put back at position 0 so the next draw starts from the first index.
        if (renderer.isGL10)
            ((GL10Graphics) renderer).gl.glDrawElements(mode, count, GL10.GL_UNSIGNED_SHORT, indexBuffer);
        else
            GLES20.glDrawElements(mode, count, GLES20.GL_UNSIGNED_SHORT, indexBuffer);
        ((Buffer) indexBuffer).position(0);
    }
}
