// Replaces outside code that cannot be had (the native-call layer); backed by JNA.
package com.jniwrapper;

/** Unsigned 64-bit integer. */
public class UInt64 extends IntegerParameter
{
    public UInt64() {}

    public UInt64(long value) { super(value); }

    public UInt64(IntegerParameter value) { super(value.getValue()); }

    public int getLength() { return 8; }

    protected boolean isSigned() { return false; }
}
