package com.teamdev.jxcapture;

import com.jniwrapper.Pointer;

/**
 * CoreFoundation allocator reference; a new instance is NULL, the default allocator.
 */
public final class CFAllocator extends Pointer.Void {
    /**
     * Nothing is set, so the null value passed on means the default allocator.
     */
    public CFAllocator() {
    }
}
