package com.teamdev.jxcapture;

import com.jniwrapper.Int32;
import com.jniwrapper.Parameter;
import com.jniwrapper.Structure;
import com.jniwrapper.UInt16;
import com.jniwrapper.UInt32;

/**
 * Maps the BITMAPINFOHEADER structure: size, dimensions and pixel format of a device-independent
 * bitmap. A positive height means a bottom-up bitmap, a negative one a top-down bitmap.
 */
public class BitmapInfoHeader extends Structure {
    /**
     * Field order fixes the native offsets. Moving one shifts every later field.
     */
    private UInt32 size = new UInt32();
    /**
     * Width and height are signed so a negative, top-down height round-trips.
     */
    private Int32 width = new Int32();
    private Int32 height = new Int32();
    private UInt16 planes = new UInt16();
    private UInt16 bitCount = new UInt16();
    private UInt32 compression = new UInt32();
    private UInt32 imageSize = new UInt32();
    private Int32 xPelsPerMeter = new Int32();
    private Int32 yPelsPerMeter = new Int32();
    private UInt32 colorsUsed = new UInt32();
    private UInt32 colorsImportant = new UInt32();

    /**
     * Creates a zeroed header whose size field already holds the structure length.
     */
    public BitmapInfoHeader() {
        init(new Parameter[]{
                size, width, height, planes, bitCount, compression,
                imageSize, xPelsPerMeter, yPelsPerMeter, colorsUsed, colorsImportant
        });
        // This must follow init, since the length is known only once the layout is fixed. Here 9
        // four-byte fields plus 2 two-byte fields give 40.
        size.setValue(getLength());
    }

    private BitmapInfoHeader(BitmapInfoHeader that) {
        this();
        // Copies every field, including the size already set by this().
        initFrom(that);
    }

    public void setHeaderSize(long value) {
        size.setValue(value);
    }

    /**
     * Same effect as setHeaderSize.
     */
    public void setStructureSize(long value) {
        setHeaderSize(value);
    }

    public long getWidth() {
        return width.getValue();
    }

    public long getBiWidth() {
        return getWidth();
    }

    public void setWidth(long value) {
        width.setValue(value);
    }

    public long getHeight() {
        return height.getValue();
    }

    public long getBiHeight() {
        return getHeight();
    }

    public void setHeight(long value) {
        height.setValue(value);
    }

    public void setPlanes(long value) {
        planes.setValue(value);
    }

    public long getBiBitCount() {
        return bitCount.getValue();
    }

    public void setBitCount(long value) {
        bitCount.setValue(value);
    }

    /**
     * Returns the shared constant for RGB and BITFIELDS, so it may be compared by reference; any
     * other code (a FOURCC) comes back as a new object.
     */
    public BitmapHandle.Compression getBiCompression() {
        return BitmapHandle.Compression.valueOf(compression.getValue());
    }

    public void setCompression(BitmapHandle.Compression value) {
        // Only the numeric code is kept. Reading it back may give a different object for codes
        // other than RGB and BITFIELDS.
        compression.setValue(value.getValue());
    }

    public long getImageSize() {
        return imageSize.getValue();
    }

    public void setImageSize(long value) {
        imageSize.setValue(value);
    }

    public void setXPelsPerMeter(long value) {
        xPelsPerMeter.setValue(value);
    }

    public void setYPelsPerMeter(long value) {
        yPelsPerMeter.setValue(value);
    }

    public void setColorsUsed(long value) {
        colorsUsed.setValue(value);
    }

    public void setColorsImportant(long value) {
        colorsImportant.setValue(value);
    }

    @Override
    public Object clone() {
        return new BitmapInfoHeader(this);
    }
}
