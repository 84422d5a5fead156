/*
 * Abstract JNIWrapper Int base for COM integer types, passing the empty, long-value and copy
 * constructors straight to Int.
 */
package com.teamdev.jxdesktop.win32.com.types;

import com.jniwrapper.Int;
import com.jniwrapper.IntegerParameter;

public abstract class AbstractComInt extends Int {
    public AbstractComInt() {
    }

    public AbstractComInt(long value) {
        super(value);
    }

    public AbstractComInt(IntegerParameter copy) {
        super(copy);
    }
}
