/*
 * Wraps the native integer that marks a pin as input (PINDIR_INPUT, 0) or output (PINDIR_OUTPUT,
 * 1). clone builds a new instance from this one's value.
 */
package com.teamdev.jxcapture.video.win.directshow.wrappers;

import com.jniwrapper.IntegerParameter;
import com.teamdev.jxdesktop.win32.com.types.AbstractComInt;

/**
 * Specifies the direction of a pin.
 */
public class PinDirection extends AbstractComInt {
    public static final int PINDIR_INPUT = 0;
    public static final int PINDIR_OUTPUT = 1;

    public PinDirection() {
    }

    public PinDirection(long value) {
        super(value);
    }

    public PinDirection(IntegerParameter integerParameter) {
        super(integerParameter);
    }

    public Object clone() {
        return new PinDirection(this);
    }
}
