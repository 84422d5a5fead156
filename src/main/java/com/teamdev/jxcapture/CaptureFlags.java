package com.teamdev.jxcapture;

import com.jniwrapper.UInt32;

/**
 * Image options of CGWindowListCreateImage (CGWindowImageOption).
 */
public final class CaptureFlags extends UInt32 {
    /**
     * kCGWindowImageDefault.
     */
    public static final CaptureFlags DEFAULT = new CaptureFlags(0);

    /**
     * Private, so only the named option values exist.
     */
    private CaptureFlags(long flags) {
        super(flags);
    }
}
