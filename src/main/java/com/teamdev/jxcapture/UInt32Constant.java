package com.teamdev.jxcapture;

/**
 * Fixed window numbers.
 */
public final class UInt32Constant extends WindowListOption {
    /**
     * kCGNullWindowID.
     */
    public static final UInt32Constant NULL_WINDOW_ID = new UInt32Constant(0);

    private UInt32Constant(long value) {
        super(value);
    }
}
