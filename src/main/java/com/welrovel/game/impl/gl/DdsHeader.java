/*
 * Holds the main DDS header fields read from a stream, used by ImageTexture.loadDds after it has
 * read the 4-byte magic. read fills the fields in file order, with values kept raw and unchecked,
 * and leaves the stream just past the header so the pixel data or a DdsHeaderDxt10 can follow.
 */
package com.welrovel.game.impl.gl;

import java.io.DataInputStream;
import java.io.IOException;

public final class DdsHeader {
    int caps;
    int caps2;
    int caps3;
    int caps4;
    int depth;
    int flags;
    int height;
    int mipMapCount;
    /**
     * Nested format block, read in the middle of the header between the reserved ints and the caps
     * fields.
     */
    DdsPixelFormat pixelFormat = new DdsPixelFormat();
    int pitchOrLinearSize;
    int reserved2;
    /**
     * Eleven reserved ints, all read so that the fields after them land at the right offsets.
     */
    int[] reserved = new int[11];
    int size;
    int width;

    protected DdsHeader() {
    }

    /**
     * Consumes 31 little-endian ints, 124 bytes, counting the 8 ints of pixelFormat. Height comes
     * before width in the stream. It always returns true, and a short stream ends in an
     * EOFException from readUnsignedByte instead.
     */
    public final boolean read(DataInputStream dataInputStream) throws IOException {
        this.size = ImageTexture.readLittleEndianInt(dataInputStream);
        this.flags = ImageTexture.readLittleEndianInt(dataInputStream);
        this.height = ImageTexture.readLittleEndianInt(dataInputStream);
        this.width = ImageTexture.readLittleEndianInt(dataInputStream);
        this.pitchOrLinearSize = ImageTexture.readLittleEndianInt(dataInputStream);
        this.depth = ImageTexture.readLittleEndianInt(dataInputStream);
        this.mipMapCount = ImageTexture.readLittleEndianInt(dataInputStream);
        // Reading these slots in place is what keeps pixelFormat aligned with its offset in the
        // file.
        for (int i = 0; i < 11; i++) {
            this.reserved[i] = ImageTexture.readLittleEndianInt(dataInputStream);
        }
        this.pixelFormat.read(dataInputStream);
        this.caps = ImageTexture.readLittleEndianInt(dataInputStream);
        this.caps2 = ImageTexture.readLittleEndianInt(dataInputStream);
        this.caps3 = ImageTexture.readLittleEndianInt(dataInputStream);
        this.caps4 = ImageTexture.readLittleEndianInt(dataInputStream);
        this.reserved2 = ImageTexture.readLittleEndianInt(dataInputStream);
        return true;
    }
}
