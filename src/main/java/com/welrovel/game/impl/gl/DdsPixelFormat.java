/*
 * Reads the DDS pixel-format block embedded in DdsHeader. Its flags and fourCC decide in
 * ImageTexture.loadDds which compressed format is used, and the masks and bit count are read only
 * to keep the stream aligned.
 */
package com.welrovel.game.impl.gl;

import java.io.DataInputStream;
import java.io.IOException;

public final class DdsPixelFormat {
    int alphaMask;
    int blueMask;
    int flags;
    int fourCC;
    int greenMask;
    int redMask;
    int rgbBitCount;
    int size;

    protected DdsPixelFormat() {
    }

    /**
     * Reads eight ints, 32 bytes, and always returns true when enough bytes are present.
     */
    public final boolean read(DataInputStream dataInputStream) throws IOException {
        this.size = ImageTexture.readLittleEndianInt(dataInputStream);
        this.flags = ImageTexture.readLittleEndianInt(dataInputStream);
        // Unlike every other field, fourCC is read big-endian, so bytes 0x41 0x42 0x43 0x44 give
        // 0x41424344. The fourCC constants in loadDds are compared against this byte order.
        this.fourCC = dataInputStream.readInt();
        this.rgbBitCount = ImageTexture.readLittleEndianInt(dataInputStream);
        this.redMask = ImageTexture.readLittleEndianInt(dataInputStream);
        this.greenMask = ImageTexture.readLittleEndianInt(dataInputStream);
        this.blueMask = ImageTexture.readLittleEndianInt(dataInputStream);
        this.alphaMask = ImageTexture.readLittleEndianInt(dataInputStream);
        return true;
    }
}
