package com.teamdev.jxdesktop.macosx.accessibility;

import com.jniwrapper.Pointer;

/**
 * Opaque pointer to a native attribute value, filled by the copy calls or wrapped from a CFArray
 * item.
 */
public final class AttributeValue extends Pointer.Void {

    /**
     * Default constructor
     */
    public AttributeValue() {
    }

    /**
     * Copy constructor
     *
     * @param addr - the pointer to copy
     */
    public AttributeValue(Pointer.Void addr) {
        super(addr);
    }
}
