package com.teamdev.jxcapture;

/**
 * CoreGraphics window number (CGWindowID); a new instance is 0, no window.
 */
public final class WindowId extends WindowListOption {
    /**
     * WindowInfo compares this value, so two windows whose id is still 0 count as equal.
     */
    public WindowId() {
    }
}
