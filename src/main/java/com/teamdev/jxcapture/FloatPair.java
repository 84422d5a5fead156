/*
 * Native structure of two floats whose width follows the platform: 4-byte floats on 32-bit x86 and
 * PowerPC, 8-byte doubles elsewhere. The fields are public, so callers read and write them
 * directly.
 */
package com.teamdev.jxcapture;

import com.jniwrapper.AbstractFloat;
import com.jniwrapper.DoubleFloat;
import com.jniwrapper.Parameter;
import com.jniwrapper.PlatformContext;
import com.jniwrapper.SingleFloat;
import com.jniwrapper.Structure;

public final class FloatPair extends Structure {
    public AbstractFloat xValue;
    public AbstractFloat yValue;

    public FloatPair() {
        if (PlatformContext.isX32() || PlatformContext.isPPC()) {
            xValue = new SingleFloat();
            yValue = new SingleFloat();
        } else {
            xValue = new DoubleFloat();
            yValue = new DoubleFloat();
        }
        init(new Parameter[] { xValue, yValue });
    }
}
