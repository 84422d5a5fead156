/*
 * Final untyped native pointer, used as an opaque handle and created through the default pointer
 * constructor.
 */
package com.teamdev.jxcapture;

import com.jniwrapper.Pointer;

public final class OpaqueHandle
        extends Pointer.Void {
    public OpaqueHandle() {
        super();
    }
}
