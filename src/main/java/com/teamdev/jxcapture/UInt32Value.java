/*
 * UInt32 subclass that can be built empty or from a long, which is passed in through a UInt32.
 */
package com.teamdev.jxcapture;

import com.jniwrapper.UInt32;

public final class UInt32Value extends UInt32 {
    public UInt32Value() {
        super();
    }

    public UInt32Value(long value) {
        super(new UInt32(value));
    }
}
