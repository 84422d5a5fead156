package com.teamdev.jxdesktop.win32.com.types;

import com.jniwrapper.Int32;
import com.jniwrapper.IntegerParameter;

/**
 * SCODE: signed 32-bit error code; VariantWriter accepts it as the value for VT_ERROR.
 */
public class SCode extends Int32 {
    public SCode() {
    }

    /**
     * Failure codes have the top bit set, so they are negative as an Int32.
     */
    public SCode(int value) {
        super(value);
    }

    private SCode(IntegerParameter copy) {
        super(copy);
    }

    /**
     * Copies through the IntegerParameter constructor so the clone is an SCode.
     */
    public Object clone() {
        return new SCode(this);
    }
}
