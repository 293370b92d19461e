/*
 * Holds the extra DDS header block that ImageTexture.loadDds reads only when the pixel format's
 * fourCC calls for it. Its dxgiFormat selects the compressed GL format. The other fields are read
 * so that the pixel data starts right after the block.
 */
package com.welrovel.game.impl.gl;

import java.io.DataInputStream;
import java.io.IOException;

public final class DdsHeaderDxt10 {
    int arraySize;
    int dxgiFormat;
    int miscFlag;
    int miscFlags2;
    int resourceDimension;

    protected DdsHeaderDxt10() {
    }

    /**
     * Reads five little-endian ints, 20 bytes, in file order. It always returns true and lets
     * EOFException propagate on a short stream.
     */
    public final boolean read(DataInputStream dataInputStream) throws IOException {
        this.dxgiFormat = ImageTexture.readLittleEndianInt(dataInputStream);
        this.resourceDimension = ImageTexture.readLittleEndianInt(dataInputStream);
        this.miscFlag = ImageTexture.readLittleEndianInt(dataInputStream);
        this.arraySize = ImageTexture.readLittleEndianInt(dataInputStream);
        this.miscFlags2 = ImageTexture.readLittleEndianInt(dataInputStream);
        return true;
    }
}
