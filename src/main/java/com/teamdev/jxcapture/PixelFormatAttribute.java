package com.teamdev.jxcapture;

import com.jniwrapper.UInt32;

/**
 * One entry of an NSOpenGLPixelFormat attribute list (NSOpenGLPixelFormatAttribute).
 */
public final class PixelFormatAttribute extends UInt32 {
    /**
     * An attribute list for NSOpenGLPixelFormat ends with an entry of 0.
     */
    public PixelFormatAttribute(long value) {
        super(value);
    }
}
