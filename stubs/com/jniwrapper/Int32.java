// Replaces outside code that cannot be had (the native-call layer); backed by JNA.
package com.jniwrapper;

/** Signed 32-bit integer. */
public class Int32 extends IntegerParameter
{
    public Int32() {}

    public Int32(long value) { super(value); }

    public Int32(IntegerParameter value) { super(value.getValue()); }

    public int getLength() { return 4; }

    protected boolean isSigned() { return true; }
}
