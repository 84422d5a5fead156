package com.teamdev.jxcapture;

import com.jniwrapper.UInt32;

/**
 * Fixed set of 32-bit flag values 0x0, 0x1, 0x2, 0x4, 0x8 and 0x10, one bit each apart from zero.
 */
public final class WindowListFlags extends UInt32
{
    /**
     * Private, so the instances made in the static block are the only ones; outside code can reach
     * just the two kept in fields.
     */
    private WindowListFlags(long flags)
    {
        super(flags);
    }

    public static final WindowListFlags ON_SCREEN_ONLY;
    public static final WindowListFlags INCLUDING_WINDOW;

    // only two of the created flags are kept in fields
    static
    {
        // Only ON_SCREEN_ONLY and INCLUDING_WINDOW can be reached from outside.
        new WindowListFlags(0x0);
        ON_SCREEN_ONLY = new WindowListFlags(0x1);
        new WindowListFlags(0x2);
        new WindowListFlags(0x4);
        INCLUDING_WINDOW = new WindowListFlags(0x8);
        new WindowListFlags(0x10);
    }
}
