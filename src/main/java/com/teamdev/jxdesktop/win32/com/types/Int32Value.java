package com.teamdev.jxdesktop.win32.com.types;

import com.jniwrapper.Int32;
import com.jniwrapper.IntegerParameter;

/**
 * Signed 32-bit value; VariantWriter accepts it as the value for VT_ERROR.
 */
public class Int32Value extends Int32 {
    public Int32Value() {
    }

    public Int32Value(int value) {
        super(value);
    }

    private Int32Value(IntegerParameter copy) {
        super(copy);
    }

    /**
     * Copies through the IntegerParameter constructor so the clone is an Int32Value.
     */
    public Object clone() {
        return new Int32Value(this);
    }
}
