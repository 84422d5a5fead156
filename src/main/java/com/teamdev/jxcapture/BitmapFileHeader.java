/*
 * Lays out the BMP file header as a native structure with fields of 2, 4, 2, 2 and 4 bytes:
 * signature, file size, two reserved words and pixel-data offset. The signature is fixed at
 * construction, and callers set only the size and the offset.
 */
package com.teamdev.jxcapture;

import com.jniwrapper.Parameter;
import com.jniwrapper.Structure;
import com.jniwrapper.UInt16;
import com.jniwrapper.UInt32;

public final class BitmapFileHeader
        extends Structure {
    private UInt16 signature;
    private UInt32 fileSize;
    private UInt16 reserved1;
    private UInt16 reserved2;
    private UInt32 dataOffset;

    public BitmapFileHeader() {
        // "BM" in little-endian order
        signature = new UInt16(19778);
        fileSize = new UInt32();
        reserved1 = new UInt16();
        reserved2 = new UInt16();
        dataOffset = new UInt32();
        // The order of the array passed to init fixes the field order in memory, so reordering it
        // changes the header layout.
        init(new Parameter[]{signature, fileSize, reserved1,
             reserved2, dataOffset});
    }

    /**
     * Copy constructor: this() builds fresh field objects, then initFrom takes the contents from
     * f. clone relies on this constructor.
     */
    private BitmapFileHeader(BitmapFileHeader f) {
        this();
        initFrom(f);
    }

    public final void setFileSize(long size) {
        fileSize.setValue(size);
    }

    public final void setDataOffset(long offset) {
        dataOffset.setValue(offset);
    }

    public Object clone() {
        return new BitmapFileHeader(this);
    }
}
