package com.teamdev.jxdesktop.macosx.accessibility;

import com.jniwrapper.Pointer;

/**
 * Opaque pointer to a native accessibility element handle.
 */
public final class ElementRef extends Pointer.Void {

    /**
     * Default constructor
     */
    public ElementRef() {
    }

    /**
     * Copy constructor
     *
     * @param addr - the pointer to copy
     */
    public ElementRef(Pointer.Void addr) {
        super(addr);
    }
}
