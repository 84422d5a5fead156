package com.teamdev.jxcapture;

import com.jniwrapper.LongInt;
import com.jniwrapper.Parameter;
import com.jniwrapper.Structure;
import com.jniwrapper.UInt16;
import com.teamdev.jxdesktop.win32.Handle;

/**
 * The Win32 BITMAP structure, filled by GetObject for a bitmap handle. Packed with 8-byte alignment;
 * field order fixes the offsets.
 */
public final class Bitmap
        extends Structure {
    private LongInt            type;
    private LongInt            width;
    private LongInt            height;
    private LongInt            widthBytes;
    private UInt16             planes;
    private UInt16             bitsPixel;
    /**
     * Packing up to 8 bytes lets this pointer start on an 8-byte boundary after the two 16-bit
     * fields.
     */
    private Handle             bits;

    public Bitmap() {
        type = new LongInt();
        width = new LongInt();
        height = new LongInt();
        widthBytes = new LongInt();
        planes = new UInt16();
        bitsPixel = new UInt16();
        bits = new Handle();
        init(new Parameter[] {
             type, width, height, widthBytes, planes, bitsPixel, bits
        },
             (short) 8);
    }

    /**
     * Builds the same layout first, then copies the source's contents; clone relies on this.
     */
    private Bitmap(Bitmap r) {
        this();
        initFrom(r);
    }

    public final long getWidth() {
        return width.getValue();
    }

    public final long getHeight() {
        return height.getValue();
    }

    /**
     * Returns the stored 16-bit bits-per-pixel field.
     */
    public final long getBitsPerPixel() {
        return bitsPixel.getValue();
    }

    /**
     * Returns the field itself, so later native writes show through it.
     */
    public final Handle getBits() {
        return bits;
    }

    public final Object clone() {
        return new Bitmap(this);
    }
}
