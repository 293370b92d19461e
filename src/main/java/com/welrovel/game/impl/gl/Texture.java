/*
 * Base for a GL texture page that is 512 units wide with a caller-given height. It keeps the
 * texture id plus filter and clamp settings, and cuts regions, grids and frame sets out of its
 * page. unload and bind need glObject set. They use the renderer's GL10 object or static GLES20
 * calls, depending on its isGL10 flag.
 */
package com.welrovel.game.impl.gl;

import android.opengl.GLES20;

import javax.microedition.khronos.opengles.GL10;

public abstract class Texture extends GlResource
{
  protected static final int[] filterModes = { GLES20.GL_LINEAR, GLES20.GL_NEAREST };
  protected static final int[] mipmapFilterModes = { GLES20.GL_LINEAR, GLES20.GL_NEAREST, GLES20.GL_NEAREST_MIPMAP_NEAREST, GLES20.GL_LINEAR_MIPMAP_LINEAR, GLES20.GL_NEAREST_MIPMAP_NEAREST, GLES20.GL_LINEAR_MIPMAP_LINEAR, GLES20.GL_LINEAR, GLES20.GL_LINEAR };
  protected int textureId = 0;
  protected int minFilter;
  protected int magFilter;
  protected boolean clampS;
  protected boolean clampT;
  public boolean premultipliedAlpha = false;
  public float pageWidth;
  public float pageHeight;

  public Texture(float pageHeight){
    this.clampS = true;
    this.clampT = true;
    this.minFilter = mipmapFilterModes[0];
    this.magFilter = filterModes[0];
    this.pageWidth = 512;
    this.pageHeight = pageHeight;
  }

  public static boolean isPowerOfTwo(int value)
  {
    // Subtraction binds tighter than xor, so this is value ^ (value - 1). For 8: 8 ^ 7 = 15, plus
    // 1 is 16, which equals 2 × 8, so true. For 6: 3 + 1 = 4, not 12, so false. Zero also passes,
    // since 0 ^ -1 + 1 = 0.
    return 2 * value == (value ^ value - 1) + 1;
  }

  public static void onBind()
  {
  }

  public final TextureFrameSet createAnimation(float[][] regions, float frameSize, float stepSize)
  {
    int i = regions.length;
    TextureRegion[] frames = new TextureRegion[i];
    for (int j = 0; j < i; j++)
      frames[j] = createRegion(regions[j][0], regions[j][1], regions[j][2], frameSize);
    return new TextureFrameSet(this, frames, frameSize, stepSize);
  }

  public final TextureFrameSet createAnimationFromRows(float[][] regions, float x, float cellWidth, float cellHeight)
  {
    int i = regions.length;
    TextureRegion[] frames = new TextureRegion[i];
    // Here each row gives x and width, the x argument becomes the y coordinate and cellWidth
    // becomes the height.
    for (int j = 0; j < i; j++)
      frames[j] = createRegion(regions[j][0], x, regions[j][1], cellWidth);
    return new TextureFrameSet(this, frames, cellWidth, cellHeight);
  }

  public final TextureGrid createGrid(float originY)
  {
    // Cells are 72 units from origin (512, originY) with a 1-unit border, so the first region
    // starts at (513, originY + 1) and is 70 by 70.
    return new TextureGrid(this, 72.0F, 72.0F, 512.0F, originY, 1.0F, 1.0F);
  }

  public final TextureRegion createRegion(float x, float y, float cellWidth, float cellHeight)
  {
    return new TextureRegion(this, x, y, cellWidth, cellHeight);
  }

  public final TextureGrid createGridFromSize(float cellWidth, float cellHeight, float originX, float originY)
  {
    return new TextureGrid(this, cellWidth, cellHeight, originX, originY, 0.0F, 0.0F);
  }

  @Override
  public final void unload()
  {
    int[] textureIds = { textureId };
    if (this.glObject.isGL10)
      ((GL10Graphics)this.glObject).gl.glDeleteTextures(1, textureIds, 0);
    else
      GLES20.glDeleteTextures(1, textureIds, 0);
    textureId = 0;
  }

  public final void bind()
  {
    if (this.glObject.isGL10)
      ((GL10Graphics)this.glObject).gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
    else
      GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
  }
}
