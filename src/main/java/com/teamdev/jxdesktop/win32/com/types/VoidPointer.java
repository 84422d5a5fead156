/*
 * A final untyped JNIWrapper pointer whose clone is built through a private copy constructor that
 * calls Pointer.Void's own.
 */
package com.teamdev.jxdesktop.win32.com.types;

import com.jniwrapper.Pointer;

public final class VoidPointer extends Pointer.Void {
    public VoidPointer() {
    }

    private VoidPointer(VoidPointer this_) {
        super(this_);
    }

    public final Object clone() {
        return new VoidPointer(this);
    }
}
