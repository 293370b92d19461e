/*
 * Creates a GL texture for one asset from an AssetLoader, picking the decoder by the asset's
 * extension. DDS-family files go through loadDds and the DDS header classes, PVR files through
 * PvrHeader, and anything else through BitmapFactory and uploadBitmap. Each path either draws
 * through the GL10 of a GL10Graphics renderer or calls GLES20, generating the texture id before
 * the first upload and then applying the filter and wrap settings inherited from Texture. load
 * fills textureId, pageWidth and pageHeight, and turns any failure into a RuntimeException naming
 * the asset.
 */
package com.welrovel.game.impl.gl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Log;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;

import javax.microedition.khronos.opengles.GL10;

import com.welrovel.game.AssetLoader;

public final class ImageTexture extends Texture {
    /**
     * When true, bitmaps with alpha skip NativeHelper.textureLoader and go through GLUtils, and
     * the texture is then marked premultipliedAlpha.
     */
    boolean fallbackUpload = false;
    final AssetLoader source;

    public ImageTexture(AssetLoader assetLoader, float scale) {
        super(scale);
        this.source = assetLoader;
        this.fallbackUpload = false;
    }

    /**
     * Uploads one compressed mip level. Level 0 must come first, because only it generates the
     * texture id and sets the sampler parameters, and later levels bind and fill the id it stored.
     * data may be longer than size, and only size bytes are given to GL.
     */
    private void uploadCompressed(int format, int level, int width, int height, int size, byte[] data) {
        ByteBuffer buffer = ByteBuffer.wrap(data);
        ((Buffer) buffer).rewind();
        int[] ids = new int[1];
        // A GL10 renderer is treated as GL10Graphics and drawn through its GL10. Other renderers
        // use the static GLES20 calls.
        if (this.glObject.isGL10) {
            GL10 gl10 = ((GL10Graphics) this.glObject).gl;
            if (level == 0) {
                gl10.glGenTextures(1, ids, 0);
                this.textureId = ids[0];
            }
            gl10.glBindTexture(GL10.GL_TEXTURE_2D, this.textureId);
            gl10.glCompressedTexImage2D(GL10.GL_TEXTURE_2D, level, format, width, height, 0, size, buffer);
            if (level == 0) {
                applyTextureParams(gl10);
            }
            return;
        }
        if (level == 0) {
            GLES20.glGenTextures(1, ids, 0);
            this.textureId = ids[0];
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.textureId);
        GLES20.glCompressedTexImage2D(GLES20.GL_TEXTURE_2D, level, format, width, height, 0, size, buffer);
        if (level == 0) {
            applyTextureParamsGles();
        }
    }

    private void applyTextureParams(GL10 gl10) {
        gl10.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, this.minFilter);
        gl10.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, this.magFilter);
        // A clamped axis is set to clamp to edge. Otherwise the GL default, repeat, stays.
        if (this.clampS) {
            gl10.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
        }
        if (this.clampT) {
            gl10.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
        }
    }

    /**
     * The caller must already have generated textureId, since this method only binds it before
     * uploading.
     */
    private void uploadBitmap(GL10 gl10, Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Page dimensions come from the bitmap only when they are still unset, meaning 0 or
        // negative, so preset values win.
        if (this.pageWidth <= 0.0f) {
            this.pageWidth = width;
        }
        if (this.pageHeight <= 0.0f) {
            this.pageHeight = height;
        }
        // Non-power-of-two sizes only produce a warning, and the upload still goes ahead.
        if (!isPowerOfTwo(width) || !isPowerOfTwo(height)) {
            Log.w("ImageTexture", "texture width or height not power of 2! (" + width + "x" + height + ")");
        }
        // Reset first so that only the fallback branch below can leave the flag true.
        this.premultipliedAlpha = false;
        if (gl10 != null) {
            gl10.glBindTexture(GL10.GL_TEXTURE_2D, this.textureId);
        } else {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.textureId);
        }
        // Bitmaps with alpha go through NativeHelper.textureLoader unless fallbackUpload is set.
        // The GLUtils path leaves premultipliedAlpha true when fallbackUpload is on.
        if (bitmap.hasAlpha() && !this.fallbackUpload) {
            NativeHelper.textureLoader.load(gl10, bitmap, width, height);
        } else {
            if (this.fallbackUpload) {
                this.premultipliedAlpha = true;
            }
            // Both the GL10 and GLES20 callers use this same GLUtils call on the bound
            // GL_TEXTURE_2D target.
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        }
    }

    /**
     * Returns false on an unrecognised header or format, and load turns that into an exception.
     * Stream errors, including a short file, propagate as IOException. format starts at 33777 and
     * is kept unless a case below replaces it.
     */
    private boolean loadDds(InputStream inputStream) throws IOException {
        int format = 33777;
        DataInputStream dataInputStream = new DataInputStream(inputStream);
        // The magic and the whole 124-byte header are read before any check, so a rejected file
        // has still consumed 128 bytes.
        int magic = readLittleEndianInt(dataInputStream);
        DdsHeader ddsHeader = new DdsHeader();
        ddsHeader.read(dataInputStream);
        // Both the magic value and bit 0x80000 of the header flags must match, or the file is
        // rejected.
        if (magic != 542327876 || (ddsHeader.flags & 0x80000) != 0x80000) {
            return false;
        }
        // When flag bit 4 is set and fourCC equals the value that signals an extension block, a
        // DdsHeaderDxt10 follows the header, and its dxgiFormat chooses the format instead of the
        // fourCC.
        if ((ddsHeader.pixelFormat.flags & 4) == 4 && ddsHeader.pixelFormat.fourCC == 1146630448) {
            DdsHeaderDxt10 ddsHeaderDxt10 = new DdsHeaderDxt10();
            ddsHeaderDxt10.read(dataInputStream);
            // dxgiFormat 70–72 keep the default 33777, 73–75 select 33778, and 76–78 select 33779.
            // 79–84 are rejected with the logged names, as is every other value.
            switch (ddsHeaderDxt10.dxgiFormat) {
                case 70:
                case 71:
                case 72:
                    break;
                case 73:
                case 74:
                case 75:
                    format = 33778;
                    break;
                case 76:
                case 77:
                case 78:
                    format = 33779;
                    break;
                case 79:
                case 80:
                case 81:
                    Log.e("ImageTexture", "ATI1 not supported");
                    return false;
                case 82:
                case 83:
                case 84:
                    Log.e("ImageTexture", "ATI2 not supported");
                    return false;
                default:
                    Log.e("ImageTexture", "DDS Format #" + ddsHeaderDxt10.dxgiFormat + " not supported.");
                    return false;
            }
        } else if ((ddsHeader.pixelFormat.flags & 4) != 4) {
            // Without flag bit 4 there is no fourCC to switch on, so the file is rejected.
            Log.e("ImageTexture", "DDS header - missing fourcc");
            return false;
        } else {
            // Each of the listed fourCC values picks a format, one keeps the default, and any
            // other value is rejected.
            switch (ddsHeader.pixelFormat.fourCC) {
                case 1096041248:
                    format = 35986;
                    break;
                case 1096041281:
                    format = 35987;
                    break;
                case 1096041289:
                    format = 34798;
                    break;
                case 1146639409:
                    break;
                case 1146639410:
                case 1146639411:
                    format = 33778;
                    break;
                case 1146639412:
                case 1146639413:
                    format = 33779;
                    break;
                default:
                    Log.e("ImageTexture", "DDS FourCC #" + ddsHeader.pixelFormat.fourCC + " not supported.");
                    return false;
            }
        }
        // One buffer of pitchOrLinearSize bytes is reused for every level, so each level's size
        // must fit in it. Otherwise readFully throws IndexOutOfBoundsException.
        byte[] data = new byte[ddsHeader.pitchOrLinearSize];
        int width = ddsHeader.width;
        int height = ddsHeader.height;
        int levels;
        // mipMapCount is used only when flag bit 0x20000 is set, and otherwise one level is
        // loaded. A count of 0 with the flag set uploads nothing and generates no texture id.
        if ((ddsHeader.flags & 0x20000) == 0x20000) {
            levels = ddsHeader.mipMapCount;
        } else {
            levels = 1;
        }
        for (int level = 0; level < levels; level++) {
            int size;
            switch (format) {
                case 33776:
                case 33777:
                    // 8 bytes per 4x4 block, with the dimensions rounded up to whole blocks. A
                    // 100x60 level has 25 * 15 blocks, which is 3000 bytes, and a 1x1 level still
                    // takes one block, 8 bytes.
                    size = (width + 3) / 4 * ((height + 3) / 4) * 8;
                    break;
                case 34798:
                case 35987:
                    // Dimensions are rounded up to a multiple of 4 and count one byte per pixel:
                    // 100x60 gives 6000 bytes.
                    size = (height + 3 & ~3) * (width + 3 & ~3);
                    break;
                case 35986:
                    // Half a byte per pixel after rounding up to a multiple of 4: 100x60 gives
                    // 3000 bytes.
                    size = (width + 3 & ~3) * (height + 3 & ~3) / 2;
                    break;
                default:
                    // The remaining formats, including 33778 and 33779, use 16 bytes per 4x4
                    // block: 100x60 gives 6000 bytes.
                    size = (width + 3) / 4 * ((height + 3) / 4) * 16;
                    break;
            }
            dataInputStream.readFully(data, 0, size);
            uploadCompressed(format, level, width, height, size, data);
            String str = "DDS loaded. fmt=" + format + " level=" + level + " size=" + size + " dim=" + width + "x" + height;
            // The loop stops after the 1x1 level even if mipMapCount promises more. An 8x2 image
            // with 4 levels uploads 8x2, 4x1, 2x1 and 1x1.
            if (width == 1 && height == 1) {
                break;
            }
            // Each dimension halves independently but never drops below 1, so a non-square image
            // keeps shrinking along its longer side.
            if (width > 1) {
                width >>= 1;
            }
            if (height > 1) {
                height >>= 1;
            }
        }
        // The check looks at the dimensions left after the last halving. For example, an 8x8 image
        // with 2 levels ends at 2x2 and logs this warning.
        if (levels > 1 && (width != 1 || height != 1)) {
            Log.w("ImageTexture", "Not all DDS levels were available for loading!");
        }
        // The page size falls back to the header's full level-0 size, not the last mip level's.
        if (this.pageWidth <= 0.0f) {
            this.pageWidth = ddsHeader.width;
        }
        if (this.pageHeight <= 0.0f) {
            this.pageHeight = ddsHeader.height;
        }
        return true;
    }

    /**
     * Builds an int from four bytes, least significant first, so bytes 01 02 03 04 give
     * 0x04030201. Each readUnsignedByte throws EOFException at the end of the stream.
     */
    protected static int readLittleEndianInt(DataInputStream dataInputStream) throws IOException {
        return dataInputStream.readUnsignedByte() + (dataInputStream.readUnsignedByte() << 8)
                + (dataInputStream.readUnsignedByte() << 16) + (dataInputStream.readUnsignedByte() << 24);
    }

    /**
     * DataInputStream.readInt already reads the most significant byte first.
     */
    protected static int readBigEndianInt(DataInputStream dataInputStream) throws IOException {
        return dataInputStream.readInt();
    }

    private void applyTextureParamsGles() {
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, this.minFilter);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, this.magFilter);
        if (this.clampS) {
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        }
        if (this.clampT) {
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        }
    }

    @Override
    public final void load() {
        // Without a source, no GL call is made and textureId is set to 0.
        if (this.source != null) {
            if (this.glObject == null) {
                String str = "mGame==null! file=" + this.source.toString();
            }
            InputStream inputStream = null;
            try {
                // Both the stream and the extension are obtained with the renderer this texture is
                // bound to.
                inputStream = this.source.openStream(this.glObject);
                String extension = this.source.getExtension(this.glObject);
                // The extensions are matched exactly and case-sensitively. These three all use the
                // DDS reader.
                if (extension.equals("dds") || extension.equals("atc") || extension.equals("dxt")) {
                    if (!loadDds(inputStream)) {
                        throw new RuntimeException("texDDS failed");
                    }
                } else if (extension.equals("pvr")) {
                    boolean loaded = false;
                    DataInputStream dataInputStream = new DataInputStream(inputStream);
                    PvrHeader pvrHeader = new PvrHeader();
                    if (pvrHeader.read(dataInputStream)) {
                        // Only colorSpace 0 is accepted. Any other value, like an unrecognised PVR
                        // magic, leaves loaded false and leads to the exception below.
                        if (pvrHeader.colorSpace == 0) {
                            int format;
                            int bitsPerPixel;
                            // Formats 0 and 1 use 2 bits per pixel, and 2 and 3 use 4. Any other
                            // value logs an error and leaves bitsPerPixel 0, which skips the
                            // upload.
                            switch (pvrHeader.pixelFormat) {
                                case 0:
                                    format = 35841;
                                    bitsPerPixel = 2;
                                    break;
                                case 1:
                                    format = 35843;
                                    bitsPerPixel = 2;
                                    break;
                                case 2:
                                    format = 35840;
                                    bitsPerPixel = 4;
                                    break;
                                case 3:
                                    format = 35842;
                                    bitsPerPixel = 4;
                                    break;
                                default:
                                    Log.e("ImageTexture", "PVR pixel format #" + pvrHeader.pixelFormat + " not supported.");
                                    format = 0;
                                    bitsPerPixel = 0;
                                    break;
                            }
                            if (bitsPerPixel != 0) {
                                // Only level 0 is read: the metadata block is skipped and any mip
                                // levels after the first image are ignored.
                                dataInputStream.skipBytes(pvrHeader.metaDataSize);
                                // For a 256x256 image, 4 bits per pixel gives 32768 bytes and 2
                                // bits per pixel gives 16384 bytes.
                                int size = bitsPerPixel * pvrHeader.width * pvrHeader.height / 8;
                                byte[] data = new byte[size];
                                dataInputStream.readFully(data);
                                uploadCompressed(format, 0, pvrHeader.width, pvrHeader.height, size, data);
                                // Unlike the DDS and bitmap paths, PVR always overwrites the page
                                // size, even if it was preset.
                                this.pageWidth = pvrHeader.width;
                                this.pageHeight = pvrHeader.height;
                                String str2 = "PVR loaded. dim=" + this.pageWidth + "x" + this.pageHeight + " fmt=" + format;
                                loaded = true;
                            }
                        } else {
                            Log.e("ImageTexture", "PVR pixel format not supported.");
                        }
                    }
                    if (!loaded) {
                        throw new RuntimeException("texPVR failed");
                    }
                } else {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // With inScaled false, BitmapFactory keeps the image's pixel size instead of
                    // scaling it for screen density.
                    options.inScaled = false;
                    Bitmap decodeStream = BitmapFactory.decodeStream(inputStream, null, options);
                    if (decodeStream == null) {
                        throw new RuntimeException("decodeStream failed");
                    }
                    int[] ids = new int[1];
                    // The id is generated and the bitmap uploaded before the sampler parameters
                    // are applied, because both steps act on the texture that uploadBitmap binds.
                    if (this.glObject.isGL10) {
                        GL10 gl10 = ((GL10Graphics) this.glObject).gl;
                        gl10.glGenTextures(1, ids, 0);
                        this.textureId = ids[0];
                        uploadBitmap(gl10, decodeStream);
                        applyTextureParams(gl10);
                    } else {
                        GLES20.glGenTextures(1, ids, 0);
                        this.textureId = ids[0];
                        uploadBitmap(null, decodeStream);
                        applyTextureParamsGles();
                    }
                    // Recycled right after upload, so the pixels live only in the GL texture from
                    // here on.
                    decodeStream.recycle();
                }
            } catch (Exception e) {
                // Every failure, including the RuntimeExceptions thrown above, is rethrown with
                // the asset's name and the original exception as the cause.
                throw new RuntimeException("Unable to load texture '" + this.source.toString() + "'", e);
            } finally {
                // The stream is closed on success and on failure alike, and an error while closing
                // is ignored.
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                    }
                }
            }
            return;
        }
        this.textureId = 0;
    }
}
