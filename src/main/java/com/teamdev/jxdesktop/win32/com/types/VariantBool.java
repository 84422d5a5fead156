/*
 * Holds a COM VARIANT_BOOL as a 16-bit integer where true is -1 and false is 0; toString treats
 * any non-zero value as true, so a raw 1 prints as true.
 */
package com.teamdev.jxdesktop.win32.com.types;

import com.jniwrapper.Int16;
import com.jniwrapper.IntegerParameter;

public class VariantBool extends Int16 {
    static {
        new VariantBool(true);
        new VariantBool(false);
    }

    private VariantBool(boolean value) {
        this.setBoolean(value);
    }

    private VariantBool(IntegerParameter copy) {
        super(copy);
    }

    public VariantBool() {
    }

    public final void setBoolean(boolean value) {
        this.setValue(value ? -1 : 0);
    }

    public Object clone() {
        return new VariantBool(this);
    }

    public String toString() {
        return Boolean.toString(this.getValue() != 0);
    }
}
