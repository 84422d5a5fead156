/*
 * SingleFloat subclass that can be built empty or from a double, which is stored as the
 * single-precision starting value.
 */
package com.teamdev.jxcapture;

import com.jniwrapper.SingleFloat;

public final class SingleFloatValue extends SingleFloat {

    public SingleFloatValue() {
        super();
    }

    public SingleFloatValue(double value) {
        super(new SingleFloat(value));
    }
}
