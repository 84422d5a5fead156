// Replaces outside code that cannot be had (the native-call layer); backed by JNA.
package com.jniwrapper;

/** Unsigned 16-bit integer. */
public class UInt16 extends IntegerParameter
{
    public UInt16() {}

    public UInt16(long value) { super(value); }

    public UInt16(IntegerParameter value) { super(value.getValue()); }

    public int getLength() { return 2; }

    protected boolean isSigned() { return false; }
}
