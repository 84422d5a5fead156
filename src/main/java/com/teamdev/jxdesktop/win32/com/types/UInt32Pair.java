package com.teamdev.jxdesktop.win32.com.types;

import com.jniwrapper.Int32;
import com.jniwrapper.Parameter;
import com.jniwrapper.Structure;
import com.jniwrapper.UInt32;

/**
 * Bound pair for one SafeArray dimension: an unsigned element count followed by a signed lower
 * bound, laid out with 8-byte alignment.
 */
public final class UInt32Pair extends Structure {
    private UInt32 unsignedValue = new UInt32();
    private Int32 signedValue = new Int32();

    public UInt32Pair() {
        this(0, 0);
    }

    /**
     * Both arguments are ignored; the fields are always zeroed.
     */
    private UInt32Pair(int lower, int upper) {
        init(new Parameter[]{unsignedValue, signedValue}, (short) 8);
        unsignedValue.setValue(0);
        signedValue.setValue(0);
    }

    private UInt32Pair(UInt32Pair copy) {
        this();
        this.unsignedValue.setValue(copy.unsignedValue.getValue());
        this.signedValue.setValue(copy.signedValue.getValue());
    }

    public final Object clone() {
        return new UInt32Pair(this);
    }
}
