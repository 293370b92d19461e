/*
 * Copies floats into a FloatBuffer with the buffer's own bulk put, as the plain-Java
 * implementation of FloatWriter.
 */
package com.welrovel.game.impl.gl;

import java.nio.FloatBuffer;

public final class ArrayFloatWriter extends FloatWriter {
    @Override
    public final void writeFloats(float[] values, FloatBuffer floatBuffer, int count) {
        // Relative bulk put: copies values[0..count) starting at the buffer's position and moves
        // the position forward by count, or throws BufferOverflowException if fewer than count
        // floats remain.
        floatBuffer.put(values, 0, count);
    }
}
