package com.teamdev.jxcapture;

import com.jniwrapper.Parameter;
import com.jniwrapper.PrimitiveArray;
import com.jniwrapper.Structure;

/**
 * Maps the BITMAPINFO structure: a header followed by a colour table of RgbQuad entries.
 */
public class BitmapInfo extends Structure {
    private BitmapInfoHeader header = new BitmapInfoHeader();
    private PrimitiveArray colors;

    /**
     * Creates a bitmap info without a colour table, as used by 16, 24 and 32 bit bitmaps.
     */
    public BitmapInfo() {
        this(0);
    }

    /**
     * Creates a bitmap info whose colour table holds the given number of entries.
     */
    public BitmapInfo(int colorCount) {
        // The table always exists, even with zero entries. getColorTable never returns null, and
        // the copy constructor can read its count.
        colors = new PrimitiveArray(RgbQuad.class, colorCount);
        // With no entries the table is left out of the layout, so the structure is exactly as long
        // as the header.
        if (colorCount > 0) {
            init(new Parameter[]{header, colors});
        } else {
            init(new Parameter[]{header});
        }
    }

    private BitmapInfo(BitmapInfo that) {
        // The same table size gives both objects one layout before the contents are copied.
        this(that.colors.getElementCount());
        initFrom(that);
    }

    public BitmapInfoHeader getHeader() {
        return header;
    }

    /**
     * Returns the colour table; its elements are RgbQuad.
     */
    public PrimitiveArray getColorTable() {
        return colors;
    }

    public PrimitiveArray getColors() {
        return getColorTable();
    }

    @Override
    public Object clone() {
        return new BitmapInfo(this);
    }
}
