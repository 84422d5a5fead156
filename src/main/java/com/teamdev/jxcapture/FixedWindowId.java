package com.teamdev.jxcapture;

/**
 * Fixed window numbers.
 */
public final class FixedWindowId extends WindowListOption {
    /**
     * kCGNullWindowID.
     */
    public static final FixedWindowId NULL_WINDOW_ID = new FixedWindowId(0);

    /**
     * The constructor is private, so only the constants declared here exist.
     */
    private FixedWindowId(long value) {
        super(value);
    }
}
