/*
 * Uploads an Android Bitmap as a level-0 RGBA texture image of unsigned bytes. It reads the
 * bitmap's packed int pixels, reorders each one's bytes for the platform's byte order, and hands
 * the array to glTexImage2D through the GL10 if one is given or through GLES20 otherwise. The
 * caller must have bound the target texture beforehand, as ImageTexture.uploadBitmap does.
 */
package com.welrovel.game.impl.gl;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

public final class BitmapUploader extends TextureLoader {
    @Override
    public final void load(GL10 gl10, Bitmap bitmap, int width, int height) {
        // width * height ints hold the whole image, one per pixel, read row by row from (0,0) with
        // a stride of width.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // Convert Android's ARGB pixels to the RGBA byte order GL expects
        if (NativeHelper.bigEndian) {
            // Rotates each pixel left by 8 bits, so 0xAARRGGBB becomes 0xRRGGBBAA, whose bytes in
            // big-endian memory order are R, G, B, A.
            for (int index = pixels.length - 1; index >= 0; index--) {
                int pixel = pixels[index];
                pixels[index] = pixel >>> 24 | pixel << 8;
            }
        } else {
            // Swaps the lowest and third bytes and keeps alpha and green in place, so 0xAARRGGBB
            // becomes 0xAABBGGRR, whose little-endian memory bytes are R, G, B, A.
            for (int index = pixels.length - 1; index >= 0; index--) {
                int pixel = pixels[index];
                pixels[index] = pixel & ~0xff00ff | (pixel & 0xff) << 16 | pixel >> 16 & 0xff;
            }
        }
        IntBuffer wrap = IntBuffer.wrap(pixels);
        // A null GL10 selects the GLES20 static entry point, the same convention ImageTexture uses
        // when it calls the texture loader.
        if (gl10 != null) {
            gl10.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGBA, width, height, 0, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, wrap);
        } else {
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, wrap);
        }
    }
}
