/*
 * Loads the native helper library once at class load and chooses the float copier and the texture
 * loader from the result.
 */
package com.welrovel.game.impl.gl;

import android.graphics.Bitmap;
import android.os.Build;

import java.nio.Buffer;
import java.nio.ByteOrder;

public class NativeHelper
{
  static final boolean bigEndian = ByteOrder.nativeOrder() == ByteOrder.BIG_ENDIAN;
  public static FloatWriter bufferCopier;
  public static TextureLoader textureLoader;

  static
  {
    boolean ok = true;
    try {
      System.loadLibrary("native-helper");
    } catch (UnsatisfiedLinkError err) {
      String message = "Native code not supported. (error=" + err.getLocalizedMessage() + ")";
      ok = false;
    }
    // The native copier is used only below API level 9 and only when the library loaded; otherwise
    // the array copier is used. A missing library also selects the bitmap uploader instead of the
    // native texture loader.
    if ((Build.VERSION.SDK_INT < 9) && (ok))
      bufferCopier = new NativeFloatWriter();
    else
      bufferCopier = new ArrayFloatWriter();
    if (ok)
      textureLoader = new NativeTextureLoader();
    else
      textureLoader = new BitmapUploader();
  }

  static native void copyJni(float[] src, Buffer dst, int srcOffset, int dstOffset, int count);

  static native void loadTexture(Bitmap bitmap, int width, int height);
}
