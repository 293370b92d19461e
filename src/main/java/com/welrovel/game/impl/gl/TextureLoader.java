/*
 * Strategy for loading a bitmap of the given width and height through a GL10 handle.
 */
package com.welrovel.game.impl.gl;

import android.graphics.Bitmap;

import javax.microedition.khronos.opengles.GL10;

public abstract class TextureLoader
{
  public abstract void load(GL10 gl, Bitmap bitmap, int width, int height);
}
