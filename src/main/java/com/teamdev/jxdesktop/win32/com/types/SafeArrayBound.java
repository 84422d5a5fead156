package com.teamdev.jxdesktop.win32.com.types;

import com.jniwrapper.Int32;
import com.jniwrapper.Parameter;
import com.jniwrapper.Structure;
import com.jniwrapper.UInt32;

/**
 * SAFEARRAYBOUND for one SafeArray dimension: an unsigned element count followed by a signed
 * lower bound, laid out with 8-byte alignment.
 */
public final class SafeArrayBound extends Structure {
    /**
     * The field order must stay cElements, then lLbound; swapping them changes the native layout.
     */
    private UInt32 elementCount = new UInt32();
    private Int32 lowerBound = new Int32();

    public SafeArrayBound() {
        this(0, 0);
    }

    /**
     * Both arguments are ignored; the fields are always zeroed.
     */
    private SafeArrayBound(int lower, int upper) {
        // Registers the fields in native order with 8-byte alignment.
        init(new Parameter[]{elementCount, lowerBound}, (short) 8);
        elementCount.setValue(0);
        lowerBound.setValue(0);
    }

    private SafeArrayBound(SafeArrayBound copy) {
        // This runs init first, so the copied values land in this structure's own registered
        // fields.
        this();
        this.elementCount.setValue(copy.elementCount.getValue());
        this.lowerBound.setValue(copy.lowerBound.getValue());
    }

    public final Object clone() {
        return new SafeArrayBound(this);
    }
}
