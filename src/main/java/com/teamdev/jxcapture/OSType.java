package com.teamdev.jxcapture;

import com.jniwrapper.UInt32;

/**
 * A four-character code packed into an unsigned 32-bit value (OSType).
 */
public final class OSType extends UInt32 {
    /**
     * Starts at zero. The code is set through the inherited UInt32 value.
     */
    public OSType() {
    }
}
