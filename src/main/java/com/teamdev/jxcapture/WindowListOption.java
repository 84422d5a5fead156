package com.teamdev.jxcapture;

import com.jniwrapper.UInt32;

/**
 * The window argument of CGWindowListCreateImage: a CoreGraphics window number (CGWindowID).
 */
public class WindowListOption extends UInt32 {
    public WindowListOption() {
    }

    /**
     * Protected, so only subclasses choose a window number when constructing; the public
     * constructor leaves the default value.
     */
    protected WindowListOption(long value) {
        super(value);
    }
}
