package com.teamdev.jxdesktop.win32.com.types;

import com.jniwrapper.IntegerParameter;
import com.jniwrapper.UInt32;

/**
 * Locale identifier (LCID), passed as lcid; the static block creates instances for 2048
 * (LOCALE_SYSTEM_DEFAULT) and 1024 (LOCALE_USER_DEFAULT).
 */
public final class LocaleId extends UInt32 {
    static {
        // These instances are not stored in fields, so this class offers no named constant for
        // either locale.
        new LocaleId(2048L);
        new LocaleId(1024L);
    }

    public LocaleId() {

    }

    private LocaleId(long value) {
        super(value);
    }

    private LocaleId(IntegerParameter copy) {
        super(copy);
    }

    public final Object clone() {
        return new LocaleId(this);
    }
}
