package com.teamdev.jxdesktop.win32.com.types;

import com.jniwrapper.IntegerParameter;

/**
 * CLSCTX class context values, passed as dwClsContext to CoCreateInstance; the static block
 * creates instances for each power of two up to 524288, plus 23 and 21.
 */
public final class ClsCtx extends AbstractComInt {
    /**
     * Only INPROC_SERVER is kept in a field; the other instances cannot be reached by name from
     * this class.
     */
    public static final ClsCtx INPROC_SERVER = new ClsCtx(1L);

    static {
        new ClsCtx(2L);
        new ClsCtx(4L);
        new ClsCtx(8L);
        new ClsCtx(16L);
        new ClsCtx(32L);
        new ClsCtx(64L);
        new ClsCtx(128L);
        new ClsCtx(256L);
        new ClsCtx(512L);
        new ClsCtx(1024L);
        new ClsCtx(2048L);
        new ClsCtx(4096L);
        new ClsCtx(8192L);
        new ClsCtx(16384L);
        new ClsCtx(32768L);
        new ClsCtx(65536L);
        new ClsCtx(131072L);
        // These two values are not powers of two and are listed as they stand.
        new ClsCtx(23L);
        new ClsCtx(21L);
        new ClsCtx(262144L);
        new ClsCtx(524288L);
    }

    private ClsCtx(long value) {
        super(value);
    }

    private ClsCtx(IntegerParameter copy) {
        super(copy);
    }

    /**
     * Copies through the IntegerParameter constructor so that the clone stays a ClsCtx.
     */
    public final Object clone() {
        return new ClsCtx(this);
    }
}
