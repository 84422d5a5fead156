/*
 * Native structure of three 32-bit bit masks followed by a 256-entry RgbQuad color table. getMasks
 * hands the masks to MediaType as Java ints for its 16-bit subtype check.
 */
package com.teamdev.jxcapture.video.win.directshow.wrappers;

import com.jniwrapper.Parameter;
import com.jniwrapper.PrimitiveArray;
import com.jniwrapper.Structure;
import com.jniwrapper.UInt32;
import com.teamdev.jxcapture.RgbQuad;

/**
 * Describes a true-color bitmap.
 */
public class TrueColorInfo extends Structure {
    private PrimitiveArray dwBitMasks = new PrimitiveArray(UInt32.class, 3);
    private PrimitiveArray bmiColors = new PrimitiveArray(RgbQuad.class, 256);

    public TrueColorInfo() {
        init(new Parameter[]{
                dwBitMasks,
                bmiColors
        }, (short) 4);
    }

    public PrimitiveArray getDwBitMasks() {
        return dwBitMasks;
    }

    public int[] getMasks() {
        int result[] = new int[3];
        for (int i = 0; i < 3; ++i) {
            // Each unsigned 32-bit mask is narrowed to int, so a mask with its top bit set comes
            // out negative; the 16-bit masks MediaType compares fit unchanged.
            result[i] = (int) ((UInt32) dwBitMasks.getElement(i)).getValue();
        }

        return result;
    }

    public PrimitiveArray getBmiColors() {
        return bmiColors;
    }

    public Object clone() {
        TrueColorInfo trueColorInfo = new TrueColorInfo();
        trueColorInfo.initFrom(this);
        return trueColorInfo;
    }
}
