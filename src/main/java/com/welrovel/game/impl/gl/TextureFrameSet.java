/*
 * Frame list whose frame widths are measured in units of frameSize.
 */
package com.welrovel.game.impl.gl;

public final class TextureFrameSet
{
  final Texture texture;
  final TextureRegion[] frames;
  final float frameScale;
  final float frameStep;

  public TextureFrameSet(Texture texture, TextureRegion[] frames, float frameSize, float stepSize)
  {
    this.texture = texture;
    float textureAspectRatio = this.texture.pageHeight / this.texture.pageWidth;
    this.frames = frames;
    // Page height cancels out, leaving frameSize / pageWidth. A 32-unit frame on a 512-wide page
    // gives 0.0625, and frameStep becomes stepSize / frameSize.
    this.frameScale = (textureAspectRatio * (frameSize / this.texture.pageHeight));
    this.frameStep = (stepSize / this.texture.pageWidth / this.frameScale);
  }

  public final float measure(int index, float scale)
  {
    TextureRegion region = getFrame(index);
    // Index -1 measures as the default step. Otherwise a 16-unit-wide region gives 0.03125 /
    // 0.0625 = 0.5, times scale.
    return region == null ? this.frameStep * scale : (region.uvMax.x - region.uvMin.x) / this.frameScale * scale;
  }

  public final TextureRegion getFrame(int index)
  {
    return index == -1 ? null : this.frames[(index % this.frames.length)];
  }
}
