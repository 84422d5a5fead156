/*
 * Wraps a raw pixel byte array as a GDI bitmap created with CreateBitmap and keeps the bytes for
 * later reads. The constructor validates its input, optionally reverses the row order in place,
 * creates the native bitmap from a row-padded copy, and fills in a BitmapInfo header. toImage and
 * getSubImage read the stored unpadded bytes. deleteObject drops the bytes and the header, after
 * which every checked accessor throws IllegalStateException. The writing methods throw
 * RuntimeException.
 */
package com.teamdev.jxcapture.image.win;

import com.jniwrapper.Function;
import com.jniwrapper.Int;
import com.jniwrapper.Parameter;
import com.jniwrapper.Pointer;
import com.jniwrapper.PrimitiveArray;
import com.jniwrapper.UInt;
import com.teamdev.jxcapture.BitmapInfo;
import com.teamdev.jxcapture.BitmapHandle;
import com.teamdev.jxcapture.Gdi32Library;
import com.teamdev.jxcapture.BitmapInfoHeader;
import com.teamdev.jxdesktop.win32.NativeException;
import com.teamdev.jxdesktop.win32.NativeSize;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.ComponentSampleModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;

public class ImmutableBitmap extends BitmapHandle {

    private byte[] buffer;
    private BitmapInfo bitmapInfo;
    private BitmapType bitmapType;
    private int width;
    private int height;

    /**
     * The buffer must hold width times height pixels at the type's bytes per pixel, packed with no
     * row padding. The array is kept, not copied.
     */
    public ImmutableBitmap(byte[] buffer, boolean flip, int width, int height,
                           BitmapType bitmapType) {

        if (buffer == null) {
            throw new NullPointerException("Buffer is null");
        }

        if (buffer.length == 0) {
            throw new IllegalArgumentException("Buffer is empty");
        }

        if (width <= 0) {
            throw new IllegalArgumentException("Invalid width: " + width);
        }

        if (height <= 0) {
            throw new IllegalArgumentException("Invalid height: " + height);
        }

        if (bitmapType == null) {
            throw new NullPointerException("Invalid image bitmapType");
        }

        this.bitmapType = bitmapType;
        this.buffer = buffer;
        this.width = width;
        this.height = height;

        // flip
        if (flip) {
            // Flipping rewrites the caller's array, and that array becomes this bitmap's stored
            // bytes.
            flipRows(buffer, width, height, bitmapType);
        }

        // create bitmap
        Gdi32Library gdi32Library = Gdi32Library.getInstance();
        Function function = gdi32Library.getFunction("CreateBitmap");
        // The returned handle is written into this object, which isNull checks next; code is only
        // used in the error message.
        long code = function.invoke(this,
                new Parameter[] {
                        // width
                        new Int(width),
                        // height
                        new Int(height),
                        // number of planes
                        new UInt(1L),
                        // bits per pixel
                        new UInt(bitmapType.getBitCount()),
                        // buffer in bytes
                        new Pointer(new PrimitiveArray(
                                alignRows(buffer, width, height, bitmapType)))
                });

        // check result
        if (isNull()) {
            throw new NativeException(code, "Failed to create bitmap");
        }

        setSize(width, height);

        // init bitmapInfo
        bitmapInfo = new BitmapInfo();
        BitmapInfoHeader header = bitmapInfo.getHeader();

        header.setHeaderSize(header.getLength());
        header.setHeight(height);
        header.setWidth(width);
        // number of planes
        header.setPlanes(1L);
        // bit count per pixel
        header.setBitCount(bitmapType.getBitCount());
        header.setCompression(BitmapHandle.Compression.RGB);
        // len of image buffer in bytes
        header.setImageSize(0L);
        // set 96 DPI by default
        header.setXPelsPerMeter(3780L);
        header.setYPelsPerMeter(3780L);
        // colors used are only used for Index colors
        header.setColorsUsed(0L);
        // colors important is only user for Index colors
        header.setColorsImportant(0L);
    }

    @Override
    public BitmapInfoHeader getBitmapInfoHeader() {
        return getBitmapInfo().getHeader();
    }

    @Override
    public BitmapInfo getBitmapInfo() {
        ensureNotDisposed();

        return bitmapInfo;
    }

    /**
     * Checks bitmapInfo first, so after deleteObject the message refers to the bitmap info.
     */
    private void ensureNotDisposed() {

        if (bitmapInfo == null) {
            throw new IllegalStateException(
                    "Image bitmap info is already disposed");
        }

        if (buffer == null) {
            throw new IllegalStateException("Image buffer is already disposed");
        }

    }

    @Override
    public PrimitiveArray getDIBytes() {
        // Wraps the stored bytes in a new PrimitiveArray on each call.
        return new PrimitiveArray(getBytes());
    }

    @Override
    public byte[] getBytes() {
        ensureNotDisposed();

        // Returns the internal array itself, so changes to it show up in toImage and getSubImage.
        return buffer;
    }

    /**
     * This image is immutable.
     * @param buffer buffer
     */
    @Override
    public void setDIBytes(PrimitiveArray buffer) {
        throw new RuntimeException("Not implemented");
    }

    @Override
    public void loadFromFile(String path) {
        throw new RuntimeException("Not implemented");
    }

    @Override
    public BufferedImage toImage() {
        // Wraps the stored bytes without copying. Each pixel is read as three bytes at offsets 2,
        // 1 and 0, so the bytes are taken in blue, green, red order. For RGB32 the fourth byte of
        // each pixel is skipped by the pixel stride. Rows are taken as width times bytes per
        // pixel, with no padding.
        ensureNotDisposed();

        // prepare source
        NativeSize size = getSize();
        byte[] data = getBytes();
        Dimension dimension = new Dimension(size.getCx(), size.getCy());

        // create data buffer
        DataBufferByte dataBuffer = new DataBufferByte(data, data.length);

        // create color model

        ColorSpace colorSpace = ColorSpace.getInstance(ColorSpace.CS_sRGB);
        ColorModel colorModel = new ComponentColorModel(colorSpace, false,
                false, Transparency.OPAQUE, DataBuffer.TYPE_BYTE);

        // create sample model
        SampleModel sampleModel = new ComponentSampleModel(DataBuffer.TYPE_BYTE,
                dimension.width, // width
                dimension.height, // height
                bitmapType.getRgbSize(), // pixel stride
                dimension.width * bitmapType.getRgbSize(), // scan line stride
                new int[]{2, 1, 0} // bands offsets
        );

        // create raster
        WritableRaster raster = WritableRaster.createWritableRaster(
                sampleModel, dataBuffer, new Point());

        return new BufferedImage(colorModel, raster, false, null);

    }

    @Override
    public void deleteObject() {
        // Clears the Java-side state before releasing the native object, so later checked calls
        // fail fast.
        buffer = null;
        bitmapInfo = null;

        super.deleteObject();
    }

    /**
     * Swaps rows from both ends toward the middle using one row-sized temporary. With a height of
     * 5, it swaps rows 0 and 4, then 1 and 3, and leaves row 2 untouched.
     */
    private static void flipRows(byte[] b, int width, int height,
                                 BitmapType bitmapType) {
        int i = 0;
        int j = height - 1;
        int rowSize = width * bitmapType.getRgbSize();
        byte[] temp = new byte[rowSize];

        while (i < j) {
            System.arraycopy(b, i * rowSize, temp, 0, rowSize);
            System.arraycopy(b, j * rowSize, b, i * rowSize, rowSize);
            System.arraycopy(temp, 0, b, j * rowSize, rowSize);

            i++;
            j--;
        }
    }

    /**
     * Returns the rows padded to a 2-byte boundary, as CreateBitmap expects; the array itself
     * when no padding is needed.
     */
    private static byte[] alignRows(byte[] b, int width, int height,
                                    BitmapType bitmapType) {
        int rowSize = width * bitmapType.getRgbSize();
        // Rounds up to an even count. For example, an RGB24 width of 3 gives a row of 9 bytes and
        // a stride of 10. RGB32 rows are always a multiple of 4 bytes, so they come back as the
        // same array.
        int stride = (rowSize + 1) & ~1;
        if (stride == rowSize) {
            return b;
        }
        byte[] aligned = new byte[stride * height];
        for (int i = 0; i < height; i++) {
            System.arraycopy(b, i * rowSize, aligned, i * stride, rowSize);
        }
        return aligned;
    }

    /**
     * Builds an independent bitmap from a copy of the region; the copy is never flipped, so its
     * rows keep this bitmap's order.
     */
    public BitmapHandle getSubImage(Rectangle region) {
        if (region == null) {
            throw new NullPointerException();
        }

        byte[] imageBuffer;

        // -----------------------------------------------------------------------
        // copy region
        // -----------------------------------------------------------------------
        imageBuffer = copyRegion(region, bitmapType);

        return new ImmutableBitmap(imageBuffer, false, region.width,
                region.height, bitmapType);

    }

    private byte[] copyRegion(Rectangle region, BitmapType bitmapType) {

        Rectangle imageBounds = new Rectangle(0, 0, width, height);

        // A region equal to the whole image is returned as a plain copy of all the bytes.
        if (imageBounds.equals(region)) {
            return getBytes().clone();
        }

        int srcWidth = width * bitmapType.getRgbSize();
        int dstWidth = region.width * bitmapType.getRgbSize();

        // calculate offsets
        int srcOffsetX = 0;
        int dstOffsetX = 0;
        int dstOffsetY = 0;

        int dw = 0;

        // A region that starts left of the image copies only its visible width and shifts it right
        // in the destination. For example, with a width of 100, x=-10 and region width 30 copy 20
        // pixels into destination pixels 10 to 29.
        if (region.x < 0) {
            // reduce source copy width
            dw = (region.x + region.width > width) ? width : region.x
                    + region.width;

            // reduce dst offset dw
            dstOffsetX = -region.x * bitmapType.getRgbSize();
        } else {
            // reduce source offset and copy width
            srcOffsetX = region.x * bitmapType.getRgbSize();
            // Starting inside the image, the copy skips x pixels and is cut off at the right edge.
            // For example, with a width of 100, x=90 and region width 30 copy 10 pixels.
            dw = (region.x + region.width > width) ? width - region.x
                    : region.width;
        }

        int y = 0;
        int dh = 0;

        // Rows from max(0, y) up to min(y+height, image height) are copied. For example, with an
        // image height of 50, y=-5 and height 20 copy source rows 0 to 14 into destination rows 5
        // to 19.
        if (region.y < 0) {
            y = 0;
            dh = Math.min(region.y + region.height, height);

            // reduce dst offset y
            dstOffsetY = -region.y * dstWidth;
        } else {
            y = region.y;
            // Source row y lands in destination row 0. For example, with an image height of 50,
            // y=40 and height 20 copy rows 40 to 49 into destination rows 0 to 9.
            dh = Math.min(region.y + region.height, height);
        }

        int dstCopyWidth = dw * bitmapType.getRgbSize();

        // ---------------------------------------------------------------------------
        // copy
        // ---------------------------------------------------------------------------
        byte[] srcBytes = getBytes();
        // The destination starts zero-filled, so parts of the region outside the image stay zero.
        byte[] dstBytes = new byte[dstWidth * region.height];

        int i = 0;
        int j = 0;
        int dstCurrentOffsetX = 0;

        // i walks the source rows while j advances one destination row each time, with the x and y
        // offsets added to every write.
        for (i = y, j = dstCurrentOffsetX; i < dh; i++, j += dstWidth) {
            System.arraycopy(srcBytes, i * srcWidth + srcOffsetX, dstBytes, j
                    + dstOffsetX + dstOffsetY, dstCopyWidth);
        }

        return dstBytes;
    }
}
