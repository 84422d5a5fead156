package com.teamdev.jxcapture;

import com.jniwrapper.Pointer;

/**
 * Reference to a CoreFoundation array (CFArrayRef).
 */
public final class ArrayRef extends Pointer.Void {
    /**
     * Holds no address until a native call writes the array reference into it.
     */
    public ArrayRef() {
    }
}
