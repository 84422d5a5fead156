/*
 * Supplies the 32-bit type codes passed to AXValueCreate and AXValueGetValue. POINT (1) and SIZE
 * (2) are the public choices, and because the constructor is private, callers cannot create
 * others.
 */
package com.teamdev.jxdesktop.macosx.accessibility;

import com.jniwrapper.Int32;

public final class ValueType extends Int32 {
    public static final ValueType POINT = new ValueType(1);
    public static final ValueType SIZE = new ValueType(2);

    static {
        new ValueType(3);
        new ValueType(4);
        new ValueType(5);
        new ValueType(0);
    }

    private ValueType(int value) {
        super(value);
    }
}
