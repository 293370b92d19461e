/*
 * Abstract strategy for copying the first count floats of an array into a FloatBuffer at its
 * current position. The array-based and the native-copy implementations are the two shown.
 */
package com.welrovel.game.impl.gl;

import java.nio.FloatBuffer;

public abstract class FloatWriter {
    public abstract void writeFloats(float[] values, FloatBuffer floatBuffer, int count);
}
