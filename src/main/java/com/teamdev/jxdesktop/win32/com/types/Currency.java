/*
 * Wraps one signed 64-bit integer as a JNIWrapper structure for COM CY values; the value is read
 * and written raw, with no scaling.
 */
package com.teamdev.jxdesktop.win32.com.types;

import com.jniwrapper.Int64;
import com.jniwrapper.Parameter;
import com.jniwrapper.Structure;

public class Currency extends Structure {
    private Int64 value = new Int64();

    private void registerFields() {
        init(new Parameter[] {value});
    }

    public Currency() {
        registerFields();
    }

    /**
     * The field must be replaced before registerFields runs, because init registers whichever
     * Int64 object the field holds at that moment.
     */
    private Currency(Currency this_) {
        value = new Int64(this_.value);
        registerFields();
    }

    public final long getValue() {
        return value.getValue();
    }

    public final void setValue(long value_) {
        value.setValue(value_);
    }

    public Object clone() {
        return new Currency(this);
    }
}
