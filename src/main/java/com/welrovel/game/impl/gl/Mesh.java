package com.welrovel.game.impl.gl;

import java.nio.Buffer;

/**
 * A GlResource holding a GlMesh that its provider fills on every load. With no vertex count the
 * array is sized by the first setVertices.
 */
public class Mesh extends GlResource implements MeshSink {
    final byte[] layout;
    final MeshProvider provider;
    int vertexCount, indexCount;
    GlMesh array;

    /**
     * Two position floats per vertex.
     */
    public Mesh(int vertexCount, int indexCount, MeshProvider provider) {
        this(new byte[] { 2 }, provider);
        this.vertexCount = vertexCount;
        this.indexCount = indexCount;
    }

    public Mesh(byte[] layout, MeshProvider provider) {
        this.layout = layout;
        this.provider = provider;
    }

    public final void setVertexCount(int count) {
        vertexCount = count;
    }

    public final void setIndexCount(int count) {
        indexCount = count;
    }

    /**
     * Reallocates at the current counts and refills, once the mesh is bound to a renderer.
     */
    public final void rebuild() {
        if (glObject != null)
            load();
    }

    @Override
    public void load() {
        array = vertexCount > 0 ? new GlMesh(glObject, layout, vertexCount, indexCount, null) : null;
        provider.buildMesh(this);
    }

    @Override
    public void unload() {
        array = null;
    }

    @Override
    public final void setVertices(float[] vertices, int count) {
        if (array == null || array.vertexBuffer.capacity() < count) {
            int floatsPerVertex = 0;
            for (byte pointer : layout)
                floatsPerVertex += pointer & 0xF;
            vertexCount = count / floatsPerVertex;
            array = new GlMesh(glObject, layout, vertexCount, indexCount, null);
        }
        array.clearVertices();
        array.setVertices(vertices, count);
    }

    @Override
    public final void setIndices(char[] indices, int count) {
        ((Buffer) array.indexBuffer).clear();
        array.setIndices(indices, count);
    }

    public final void bind() {
        array.bind();
    }

    public final void unbind() {
        array.unbind();
    }

    public final void draw(int mode, int offset, int count) {
        array.draw(mode, offset, count);
    }
}
