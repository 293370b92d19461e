/*
 * Copies floats into a FloatBuffer through NativeHelper.copyJni instead of a Java bulk put, then
 * advances the position by count. The buffer therefore ends in the same state as with
 * ArrayFloatWriter.
 */
package com.welrovel.game.impl.gl;

import java.nio.Buffer;
import java.nio.FloatBuffer;

public final class NativeFloatWriter extends FloatWriter {
    @Override
    public final void writeFloats(float[] values, FloatBuffer floatBuffer, int count) {
        int position = floatBuffer.position();
        // The destination offset passed is the buffer's current position, so the floats go where a
        // relative put would place them.
        NativeHelper.copyJni(values, floatBuffer, 0, position, count);
        ((Buffer) floatBuffer).position(position + count);
    }
}
