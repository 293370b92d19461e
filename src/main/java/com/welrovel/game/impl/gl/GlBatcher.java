package com.welrovel.game.impl.gl;

import android.opengl.GLES20;

/**
 * Owns the vertex array shared by the batches and draws what they queue. A batch is begun on a
 * texture and written until its end; on GL10 the four-color batch is used, because the color array
 * there needs four floats.
 */
public class GlBatcher {
    static final int MAX_QUADS = 1000;
    public final GlRenderer renderer;
    /**
     * Position 2, texture 2 and color 4 floats; the color pointer is enabled only while a batch
     * runs.
     */
    public final GlMesh vertexArray;
    public final float[] vertices = new float[MAX_QUADS * 4 * 8];
    public int writeIndex, quadCount;
    public final int plainLimit = MAX_QUADS, transformedLimit = MAX_QUADS;
    public Texture texture;
    public RotatedQuadBatcher tintedBatch;
    final QuadBatcher alphaBatch;

    public GlBatcher(GlRenderer renderer) {
        this.renderer = renderer;
        vertexArray = new GlMesh(renderer, new byte[] { 2, 0x22, 0x34 }, MAX_QUADS * 4, MAX_QUADS * 6, null);
        // Two triangles per quad: 0,1,2 and 2,3,0.
        char[] indices = new char[MAX_QUADS * 6];
        for (int quad = 0, i = 0; quad < MAX_QUADS; quad++) {
            char first = (char) (quad * 4);
            indices[i++] = first;
            indices[i++] = (char) (first + 1);
            indices[i++] = (char) (first + 2);
            indices[i++] = (char) (first + 2);
            indices[i++] = (char) (first + 3);
            indices[i++] = first;
        }
        vertexArray.setIndices(indices, indices.length);
        alphaBatch = new QuadBatcher(this);
        tintedBatch = new RotatedQuadBatcher(this);
    }

    public SpriteBatch begin(Texture texture) {
        return begin(texture, renderer.isGL10 ? (SpriteBatch) tintedBatch : alphaBatch);
    }

    public QuadBatcher alphaBatchFor(Texture texture) {
        return begin(texture, alphaBatch);
    }

    public <B extends SpriteBatch> B begin(Texture texture, B batch) {
        texture.bind();
        quadCount = writeIndex = 0;
        vertexArray.setColorEnabled(true);
        batch.beginBatch();
        this.texture = texture;
        return batch;
    }

    void renderBatch() {
        if (quadCount > 0) {
            vertexArray.clearVertices();
            vertexArray.setVertices(vertices, writeIndex);
            vertexArray.bind();
            vertexArray.draw(GLES20.GL_TRIANGLES, 0, quadCount * 6);
            vertexArray.unbind();
        }
        quadCount = writeIndex = 0;
    }

    void flush() {
        renderBatch();
    }
}
