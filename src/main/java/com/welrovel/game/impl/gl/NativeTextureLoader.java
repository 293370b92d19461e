/*
 * Texture loader that ignores the GL handle and passes the bitmap and its size to the native
 * helper.
 */
package com.welrovel.game.impl.gl;

import android.graphics.Bitmap;

import javax.microedition.khronos.opengles.GL10;

public final class NativeTextureLoader extends TextureLoader
{
  @Override
  public final void load(GL10 gl, Bitmap bitmap, int width, int height)
  {
    NativeHelper.loadTexture(bitmap, width, height);
  }
}
