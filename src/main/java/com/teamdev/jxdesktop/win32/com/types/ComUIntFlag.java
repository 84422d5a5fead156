package com.teamdev.jxdesktop.win32.com.types;

import com.jniwrapper.IntegerParameter;
import com.jniwrapper.UInt32;

/**
 * Unsigned 32-bit flag type; the static block creates instances for 2048 and 1024.
 */
public final class ComUIntFlag extends UInt32 {
    static {
        new ComUIntFlag(2048L);
        new ComUIntFlag(1024L);
    }

    public ComUIntFlag() {

    }

    private ComUIntFlag(long value) {
        super(value);
    }

    private ComUIntFlag(IntegerParameter copy) {
        super(copy);
    }

    public final Object clone() {
        return new ComUIntFlag(this);
    }
}
