/*
 * Rectangle on a texture page, stored as normalized UV corners.
 */
package com.welrovel.game.impl.gl;

import com.welrovel.game.a.Vector2;

public final class TextureRegion
{
  public final Texture texture;
  public final Vector2 uvMin;
  public final Vector2 uvMax;

  public TextureRegion(Texture texture, float x, float y, float width, float height)
  {
    this.texture = texture;
    // Coordinates are divided by page size. On a 512×256 page, x 64, y 32 and size 32×32 give
    // uvMin (0.125, 0.125) and uvMax (0.1875, 0.25).
    this.uvMin = new Vector2(x / texture.pageWidth, y / texture.pageHeight);
    this.uvMax = new Vector2(this.uvMin.x + width / texture.pageWidth, this.uvMin.y + height / texture.pageHeight);
  }

  public TextureRegion(Texture texture, Vector2 min, Vector2 max)
  {
    this.texture = texture;
    this.uvMin = min;
    this.uvMax = max;
  }
}
