package com.teamdev.jxdesktop.win32.com.types;

import com.jniwrapper.IntegerParameter;

/**
 * COM integer flags; the static block creates instances for each power of two up to 524288, plus
 * 23 and 21.
 */
public final class ComFlags extends AbstractComInt {
    public static final ComFlags FLAG_ONE = new ComFlags(1L);

    static {
        new ComFlags(2L);
        new ComFlags(4L);
        new ComFlags(8L);
        new ComFlags(16L);
        new ComFlags(32L);
        new ComFlags(64L);
        new ComFlags(128L);
        new ComFlags(256L);
        new ComFlags(512L);
        new ComFlags(1024L);
        new ComFlags(2048L);
        new ComFlags(4096L);
        new ComFlags(8192L);
        new ComFlags(16384L);
        new ComFlags(32768L);
        new ComFlags(65536L);
        new ComFlags(131072L);
        // These two values are not powers of two and are listed as they stand.
        new ComFlags(23L);
        new ComFlags(21L);
        new ComFlags(262144L);
        new ComFlags(524288L);
    }

    private ComFlags(long value) {
        super(value);
    }

    private ComFlags(IntegerParameter copy) {
        super(copy);
    }

    public final Object clone() {
        return new ComFlags(this);
    }
}
