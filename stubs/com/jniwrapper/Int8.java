// Replaces outside code that cannot be had (the native-call layer); backed by JNA.
package com.jniwrapper;

/** Signed 8-bit integer. */
public class Int8 extends IntegerParameter
{
    public Int8() {}

    public Int8(long value) { super(value); }

    public Int8(IntegerParameter value) { super(value.getValue()); }

    public int getLength() { return 1; }

    protected boolean isSigned() { return true; }
}
