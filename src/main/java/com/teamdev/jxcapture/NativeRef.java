/*
 * Untyped native pointer. clone returns a new NativeRef holding the same address value, so a copy
 * keeps this subclass type.
 */
package com.teamdev.jxcapture;

import com.jniwrapper.Pointer;

public class NativeRef extends Pointer.Void {
    
    public NativeRef() {
        super();
    }

    public NativeRef(long value) {
        super(value);
    }

    public Object clone() {
        super.clone();
        return new NativeRef(getValue());
    }
}
