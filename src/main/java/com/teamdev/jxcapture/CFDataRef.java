package com.teamdev.jxcapture;

import com.jniwrapper.Pointer;

/**
 * Reference to a Core Foundation data object (CFDataRef).
 */
public final class CFDataRef
        extends Pointer.Void {
    /**
     * Empty until a native call writes a data reference into it.
     */
    public CFDataRef() {
    }
}
