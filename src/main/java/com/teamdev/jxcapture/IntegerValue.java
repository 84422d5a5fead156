package com.teamdev.jxcapture;

import com.jniwrapper.LongInt;

/**
 * Native long value, the width of a CoreFoundation CFIndex.
 */
public final class IntegerValue extends LongInt {
    public IntegerValue() {
    }

    /**
     * Wraps the given count or index to pass to a CoreFoundation call.
     */
    public IntegerValue(long value) {
        super(value);
    }
}
