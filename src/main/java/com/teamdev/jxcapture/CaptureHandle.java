package com.teamdev.jxcapture;

import com.jniwrapper.Pointer;

/**
 * Reference to a CoreGraphics image (CGImageRef).
 */
public final class CaptureHandle extends Pointer.Void {
    /**
     * Empty until a native call writes an image reference into it.
     */
    public CaptureHandle() {
    }
}
