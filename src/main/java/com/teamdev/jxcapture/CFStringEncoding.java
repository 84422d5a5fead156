package com.teamdev.jxcapture;

import com.jniwrapper.UInt32;

/**
 * CoreFoundation string encoding (CFStringEncoding).
 */
public final class CFStringEncoding extends UInt32 {
    /**
     * kCFStringEncodingUTF8.
     */
    public static final CFStringEncoding UTF8 = new CFStringEncoding(0x08000100L);

    /**
     * Private, so only the named encoding constants exist.
     */
    private CFStringEncoding(long value) {
        super(value);
    }
}
