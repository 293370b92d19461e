package com.welrovel.game.impl.gl;

/**
 * What a MeshProvider writes into: interleaved vertex floats and 16-bit indices.
 */
public interface MeshSink {
    void setVertices(float[] vertices, int count);

    void setIndices(char[] indices, int count);
}
