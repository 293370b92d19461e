/*
 * Reads a PVR texture header, choosing little-endian or big-endian reading from the magic value
 * and rejecting any other magic. ImageTexture.load uses its pixelFormat, colorSpace, size and
 * metaDataSize fields to locate and size the first image. The stream is left just past the header,
 * at the start of the metadata.
 */
package com.welrovel.game.impl.gl;

import java.io.DataInputStream;
import java.io.IOException;

public final class PvrHeader {
    int channelType;
    int colorSpace;
    int depth;
    int flags;
    int height;
    boolean littleEndian;
    int magic;
    int metaDataSize;
    int mipMapCount;
    int numFaces;
    int numSurfaces;
    int pixelFormat;
    int reserved;
    int width;

    protected PvrHeader() {
    }

    /**
     * The magic is always read little-endian, and its value then decides how the other twelve ints
     * are read. The full header is 52 bytes, and an unknown magic returns false after consuming
     * only 4.
     */
    public final boolean read(DataInputStream dataInputStream) throws IOException {
        this.magic = ImageTexture.readLittleEndianInt(dataInputStream);
        // This layout is little-endian and stores pixelFormat before colorSpace. littleEndian is set
        // true only here.
        if (this.magic == 55727696) {
            this.littleEndian = true;
            this.flags = ImageTexture.readLittleEndianInt(dataInputStream);
            this.pixelFormat = ImageTexture.readLittleEndianInt(dataInputStream);
            this.colorSpace = ImageTexture.readLittleEndianInt(dataInputStream);
            this.channelType = ImageTexture.readLittleEndianInt(dataInputStream);
            this.depth = ImageTexture.readLittleEndianInt(dataInputStream);
            this.height = ImageTexture.readLittleEndianInt(dataInputStream);
            this.width = ImageTexture.readLittleEndianInt(dataInputStream);
            this.numSurfaces = ImageTexture.readLittleEndianInt(dataInputStream);
            this.numFaces = ImageTexture.readLittleEndianInt(dataInputStream);
            this.mipMapCount = ImageTexture.readLittleEndianInt(dataInputStream);
            this.reserved = ImageTexture.readLittleEndianInt(dataInputStream);
            this.metaDataSize = ImageTexture.readLittleEndianInt(dataInputStream);
        } else if (this.magic == 1347834371) {
            // The big-endian layout reads colorSpace before pixelFormat. In both layouts height
            // comes before width.
            this.littleEndian = false;
            this.flags = ImageTexture.readBigEndianInt(dataInputStream);
            this.colorSpace = ImageTexture.readBigEndianInt(dataInputStream);
            this.pixelFormat = ImageTexture.readBigEndianInt(dataInputStream);
            this.channelType = ImageTexture.readBigEndianInt(dataInputStream);
            this.depth = ImageTexture.readBigEndianInt(dataInputStream);
            this.height = ImageTexture.readBigEndianInt(dataInputStream);
            this.width = ImageTexture.readBigEndianInt(dataInputStream);
            this.numSurfaces = ImageTexture.readBigEndianInt(dataInputStream);
            this.numFaces = ImageTexture.readBigEndianInt(dataInputStream);
            this.mipMapCount = ImageTexture.readBigEndianInt(dataInputStream);
            this.reserved = ImageTexture.readBigEndianInt(dataInputStream);
            this.metaDataSize = ImageTexture.readBigEndianInt(dataInputStream);
        } else {
            return false;
        }
        return true;
    }
}
