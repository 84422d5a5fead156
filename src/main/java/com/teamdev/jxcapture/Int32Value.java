/*
 * Int32 subclass that can be built empty or from an initial int value.
 */
package com.teamdev.jxcapture;

import com.jniwrapper.Int32;

public class Int32Value extends Int32 {

    public Int32Value() {
        super();
    }

    public Int32Value(int value) {
        super(new Int32(value));
    }
}
