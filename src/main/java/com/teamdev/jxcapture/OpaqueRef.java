package com.teamdev.jxcapture;

import com.jniwrapper.Pointer;

/**
 * Untyped native reference type.
 */
public final class OpaqueRef
        extends Pointer.Void {
    public OpaqueRef() {
    }
}
