package com.welrovel.game.impl.gl;

/**
 * Fills a Mesh whenever it is (re)loaded. Returns false when there is nothing to build yet.
 */
public interface MeshProvider {
    boolean buildMesh(MeshSink sink);
}
