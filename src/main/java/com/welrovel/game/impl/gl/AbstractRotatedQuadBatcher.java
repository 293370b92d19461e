package com.welrovel.game.impl.gl;

/**
 * Builds on a null GlBatcher; the final batcher field stays null.
 */
public abstract class AbstractRotatedQuadBatcher extends RotatedQuadBatcher {
    protected AbstractRotatedQuadBatcher() {
        super((GlBatcher) null);
    }
}
