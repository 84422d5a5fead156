// Replaces outside code that cannot be had (the native-call layer); backed by JNA.
package com.jniwrapper;

/** Unsigned 32-bit integer. */
public class UInt32 extends IntegerParameter
{
    public UInt32() {}

    public UInt32(long value) { super(value); }

    public UInt32(IntegerParameter value) { super(value.getValue()); }

    public int getLength() { return 4; }

    protected boolean isSigned() { return false; }

    public Long toLong() { return getValue(); }
}
