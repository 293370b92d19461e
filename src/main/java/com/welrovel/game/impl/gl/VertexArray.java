/*
 * Describes one interleaved vertex layout and owns the direct buffers that hold its data. The
 * constructor walks the descriptor bytes, marks each pointer enabled and sums the float counts
 * into a byte stride. It also rejects a second position, normal or color pointer, records where
 * texture pointers sit and allocates native-order vertex buffers and optional index buffers.
 * setColorSize and setPointerEnabled edit the descriptor or the flags and adjust vertexSize to
 * match. clearVertices resets the vertex buffer so the next setVertices writes from the start with
 * full capacity.
 */
package com.welrovel.game.impl.gl;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.CharBuffer;
import java.nio.FloatBuffer;

/**
 * Interleaved vertex layout built from descriptor bytes. The low 4 bits give the float count and
 * bits 4–6 the pointer type (0 position, 16 normal, 32 texture, 48 color).
 * vertexSize is bytes per vertex over enabled pointers.
 */
public class VertexArray implements MeshSink
{
  final int dataSize;
  /**
   * Parallel to data; a disabled pointer no longer counts toward vertexSize.
   */
  final boolean[] enabledFlags;
  final int[] offsets;
  int positionIndex = -1;
  int positionOffset = 0;
  /**
   * Number of texture pointers currently enabled; texCoordIndices keeps every one of them
   * regardless.
   */
  int texCoordCount;
  int normalIndex = -1;
  final byte[] texCoordIndices;
  int vertexSize;
  final FloatBuffer vertexBuffer;
  final CharBuffer indexBuffer;
  int colorIndex = -1;
  final byte[] data;

  /**
   * createByteArray yields the single byte 2, which is read as a two-float position pointer, so
   * vertexSize comes to 8 bytes.
   */
  VertexArray(int vertexCount, int indexCount)
  {
    // the offset table is always left null
    this(createByteArray(), vertexCount, indexCount, 0L == 0L ? null : createIntArray());
  }

  VertexArray(byte[] data, int vertexCount, int indexCount, int[] offsets)
  {
    this(data, new boolean[data.length], vertexCount, indexCount, offsets);
  }

  VertexArray(byte[] data, boolean[] enabledFlags, int vertexCount, int indexCount, int[] offsets)
  {
    int textureCount = 0;
    int normalCount = 0;
    int positionCount = 0;
    int normalSize = 0;
    int colorCount = 0;
    int positionSize = 0;
    this.data = data;
    this.dataSize = data.length;
    this.enabledFlags = enabledFlags;
    this.offsets = offsets;
    this.vertexSize = 0;
    for (int index = 0; index < this.dataSize; index++)
    {
      // The byte is read as a signed int, but the masks below discard the sign bits.
      int pointer = data[index];
      int size = pointer & 0xF;
      this.enabledFlags[index] = true;
      this.vertexSize += size;
      switch (pointer & 0x70)
      {
      case 0:
        positionCount++;
        this.positionIndex = index;
        positionSize = size;
        break;
      case 16:
        normalCount++;
        this.normalIndex = index;
        normalSize = size;
        break;
      case 48:
        colorCount++;
        this.colorIndex = index;
        break;
      case 32:
        textureCount++;
        // A size-0 texture entry reuses the previous one, so {0x22, 0x20} passes while a lone 0x20
        // throws.
        if ((size == 0) && ((index == 0) || ((data[(index - 1)] & 0x70) != 32)))
          throw new RuntimeException("PTR_TEXTURE_DUP must follow another texture!");
        break;
      case 64:
      case 80:
      default:
        throw new RuntimeException("unknown pointer type in Vertices initialization");
      }
    }
    // Converts floats to bytes. For {0x03, 0x13, 0x22} that is 3 + 3 + 2 floats, so 32 bytes.
    this.vertexSize = (4 * this.vertexSize);
    if (positionCount >= 2)
      throw new RuntimeException("Too many vertices per vertex");
    if (normalCount >= 2)
      throw new RuntimeException("Too many normals per vertex");
    if ((normalCount == 1) && (positionCount == 1) && (normalSize != positionSize))
      throw new RuntimeException("Normal dimensions must match vertex dimensions");
    if (colorCount >= 2)
      throw new RuntimeException("Too many colors per vertex");
    if (textureCount > 0)
    {
      this.texCoordCount = textureCount;
      this.texCoordIndices = new byte[textureCount];
      int next = 0;
      for (int index = 0; index < this.dataSize; index++)
      {
        if ((data[index] & 0x70) == 32)
        {
          this.texCoordIndices[next] = (byte)index;
          next++;
        }
      }
    }
    else
    {
      this.texCoordIndices = null;
    }
    // Direct, native-order storage lets GL read the bytes without conversion; capacity is stride
    // times vertexCount.
    ByteBuffer vertexBytes = ByteBuffer.allocateDirect(this.vertexSize * vertexCount);
    vertexBytes.order(ByteOrder.nativeOrder());
    this.vertexBuffer = vertexBytes.asFloatBuffer();
    if (indexCount > 0)
    {
      // Two bytes per 16-bit char, e.g. 6 indices take 12 bytes. With indexCount 0, indexBuffer is
      // null and setIndices must not be called.
      ByteBuffer indexBytes = ByteBuffer.allocateDirect(indexCount * 16 / 8);
      indexBytes.order(ByteOrder.nativeOrder());
      this.indexBuffer = indexBytes.asCharBuffer();
    }
    else
    {
      this.indexBuffer = null;
    }
  }

  private static byte[] createByteArray()
  {
    // The first loop counts the bytes needed for val and the second stores them low byte first;
    // for 2 that is one byte.
    long val = 2L;
    int arr_len = 0;
    for (long l1 = val; l1 != 0L; l1 >>= 8)
    {
      arr_len++;
    }
    byte[] bytes = new byte[arr_len];
    int i = 0;
    while (true)
    {
      if (val == 0L)
        return bytes;
      bytes[i] = (byte)(int)(0xFFL & val);
      val >>= 8;
      i++;
    }
  }

  private static int[] createIntArray()
  {
    int l = 0;
    int  arr_len= 0;
    while (true)
    {
      // This test always holds, so the length stays zero and an empty array is returned at once.
      if (0L == 0L)
      {
        int[] arr = new int[arr_len];
        while (true)
        {
          if (0L == 0L)
            return arr;
          arr[l] = 0;
          l++;
        }
      }
      ++arr_len;
    }
  }

  public final void clearVertices()
  {
    ((Buffer) this.vertexBuffer).clear();
  }

  public final void setColorSize(int size)
  {
    // Only 1, 3 or 4 components are accepted.
    if ((size <= 0) || (size > 4) || (size == 2))
      throw new RuntimeException("Invalid color pointer size");
    if (this.colorIndex < 0)
      throw new RuntimeException("Accessing non-existent color pointers");
    int index = this.colorIndex;
    int oldSize = this.data[index] & 0xF;
    if (oldSize != size)
    {
      // A disabled pointer is not part of the stride, so only its descriptor changes. An enabled
      // color going from 4 to 3 cuts vertexSize by 4 bytes.
      if (this.enabledFlags[index])
        this.vertexSize = (size - oldSize) * 4 + this.vertexSize;
      // Keeps the type bits and replaces the low nibble with the new size.
      this.data[index] = (byte)(this.data[index] & 0x70 | size);
    }
  }

  public final void setPointerEnabled(int index, boolean enabled)
  {
    int i = 4;
    // An unchanged flag returns without touching vertexSize or texCoordCount, so repeating a call
    // changes nothing.
    if (this.enabledFlags[index] != enabled)
    {
      this.enabledFlags[index] = enabled;
      if (enabled)
        this.vertexSize += (i * (this.data[index] & 0xF));
      else
        this.vertexSize -= (i * (this.data[index] & 0xF));
      if ((this.data[index] & 0x70) == 32)
        if (enabled)
          this.texCoordCount += 1;
        else
          this.texCoordCount -= 1;
    }
  }

  public final void setColorEnabled(boolean enabled)
  {
    if (this.colorIndex < 0)
      throw new RuntimeException("Enabling/disabling non-existent color pointers");
    setPointerEnabled(this.colorIndex, enabled);
  }

  public final void setIndices(char[] indices, int count)
  {
    // Writes count indices at the current position; flip then sets the limit there and rewinds to
    // zero for reading.
    this.indexBuffer.put(indices, 0, count);
    ((Buffer) this.indexBuffer).flip();
  }

  public final void setVertices(float[] vertices, int count)
  {
    // Copies through the writer NativeHelper chose at class load, then flips the buffer for
    // reading.
    NativeHelper.bufferCopier.writeFloats(vertices, this.vertexBuffer, count);
    ((Buffer) this.vertexBuffer).flip();
  }
}
