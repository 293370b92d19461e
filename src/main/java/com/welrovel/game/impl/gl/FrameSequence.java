/*
 * Fixed list of texture regions that is played in a loop by elapsed time or picked by a wrapping
 * frame number.
 */
package com.welrovel.game.impl.gl;

public final class FrameSequence
{
  final Texture texture;
  public final TextureRegion[] frames;
  public final float frameDuration;

  public FrameSequence(Texture texture, float frameDuration, TextureRegion[] frames)
  {
    this.texture = texture;
    this.frames = frames;
    this.frameDuration = frameDuration;
  }

  public final TextureRegion getFrameAt(float time)
  {
    // Time is divided by frame duration, truncated and wrapped. For 4 frames of 0.1 each, time
    // 0.55 gives 5 % 4 = 1.
    int i = (int)(time / this.frameDuration) % this.frames.length;
    return this.frames[i];
  }

  public final TextureRegion getFrame(int i)
  {
    return this.frames[(i % this.frames.length)];
  }
}
