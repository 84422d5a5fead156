/*
 * Native structure of two ints followed by a single-precision float, in that order. No accessor
 * exposes the fields.
 */
package com.teamdev.jxcapture;

import com.jniwrapper.Int;
import com.jniwrapper.Parameter;
import com.jniwrapper.SingleFloat;
import com.jniwrapper.Structure;

public final class FloatRecord extends Structure {

    private Int x;
    private Int y;
    private SingleFloat scale;

    public FloatRecord() {
        x = new Int();
        y = new Int();
        scale = new SingleFloat();
        init(new Parameter[]{x, y, scale});
    }
}
