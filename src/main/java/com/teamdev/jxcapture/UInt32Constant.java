package com.teamdev.jxcapture;

/**
 * Fixed window numbers.
 */
public final class UInt32Constant extends WindowListOption {
    /**
     * kCGNullWindowID.
     */
    public static final UInt32Constant ZERO = new UInt32Constant(0);

    private UInt32Constant(long value) {
        super(value);
    }
}
