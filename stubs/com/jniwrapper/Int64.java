// Replaces outside code that cannot be had (the native-call layer); backed by JNA.
package com.jniwrapper;

/** Signed 64-bit integer. */
public class Int64 extends IntegerParameter
{
    public Int64() {}

    public Int64(long value) { super(value); }

    public Int64(IntegerParameter value) { super(value.getValue()); }

    public int getLength() { return 8; }

    protected boolean isSigned() { return true; }
}
