// Replaces outside code that cannot be had (the native-call layer); backed by JNA.
package com.jniwrapper;

/** Unsigned 8-bit integer. */
public class UInt8 extends IntegerParameter
{
    public UInt8() {}

    public UInt8(long value) { super(value); }

    public UInt8(IntegerParameter value) { super(value.getValue()); }

    public int getLength() { return 1; }

    protected boolean isSigned() { return false; }
}
