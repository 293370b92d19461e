/*
 * Cuts equally sized cells out of a texture page as regions and frame sequences. The constructor
 * shifts the origin by each border and shrinks each cell by twice that border, so getRegion
 * returns the inset area of cell (column, row). Both sequence builders put their frames into a
 * FrameSequence with the given duration.
 */
package com.welrovel.game.impl.gl;

import com.welrovel.game.a.Vector2;

public final class TextureGrid
{
  final Texture texture;
  public final Vector2 origin;
  public final Vector2 cellSize;
  public final Vector2 margin;

  public TextureGrid(Texture texture, float cellWidth, float cellHeight, float originX, float originY, float leftBorder, float rightBorder)
  {
    this.texture = texture;
    this.origin = new Vector2(originX + leftBorder, originY + rightBorder);
    this.cellSize = new Vector2(cellWidth, cellHeight);
    this.margin = new Vector2(2.0F * leftBorder, 2.0F * rightBorder);
  }

  public final FrameSequence createSequence(float duration, int frameCount, int isReverse, int stride, int orientation)
  {
    TextureRegion[] frames = new TextureRegion[frameCount];
    // With isReverse 0, frames run across rows of stride cells: with stride 4, frame 6 is column
    // 2, row 1. Otherwise they run down columns of orientation cells: with orientation 3, frame 5
    // is column 1, row 2.
    if (isReverse == 0)
    {
      for (int i = 0; i < frameCount; i++)
        frames[i] = getRegion(i % stride, i / stride);
    }
    else
    {
      for (int i = 0; i < frameCount; i++)
        frames[i] = getRegion(i / orientation, i % orientation);
    }
    return new FrameSequence(this.texture, duration, frames);
  }

  public final FrameSequence createSequenceFromIndices(float duration, short[] indices, int isReverse, int stride, int orientation)
  {
    int frameCount = indices.length;
    TextureRegion[] frames = new TextureRegion[frameCount];
    // The cache has one slot per grid cell, so indices must be below stride × orientation.
    // Repeated indices reuse the same region object.
    TextureRegion[] cache = new TextureRegion[stride * orientation];
    if (isReverse == 0)
    {
      for (int i = 0; i < frameCount; i++)
      {
        int index = indices[i];
        if (cache[index] == null)
          cache[index] = getRegion(index % stride, index / stride);
        frames[i] = cache[index];
      }
    }
    else
    {
      for (int i = 0; i < frameCount; i++)
      {
        int index = indices[i];
        if (cache[index] == null)
          cache[index] = getRegion(index / orientation, index % orientation);
        frames[i] = cache[index];
      }
    }
    return new FrameSequence(this.texture, duration, frames);
  }

  public final TextureRegion getRegion(int column, int row)
  {
    return new TextureRegion(this.texture, this.cellSize.x * column + this.origin.x, this.cellSize.y * row + this.origin.y, this.cellSize.x - this.margin.x, this.cellSize.y - this.margin.y);
  }
}
