package com.teamdev.jxcapture;

import com.jniwrapper.UInt32;

/**
 * CoreGraphics display identifier (CGDirectDisplayID).
 */
public final class DisplayId extends UInt32 {
    /**
     * Empty identifier, filled in by a native call such as CGGetActiveDisplayList.
     */
    public DisplayId() {
    }
}
