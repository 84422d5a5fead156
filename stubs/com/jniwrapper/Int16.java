// Replaces outside code that cannot be had (the native-call layer); backed by JNA.
package com.jniwrapper;

/** Signed 16-bit integer. */
public class Int16 extends IntegerParameter
{
    public Int16() {}

    public Int16(long value) { super(value); }

    public Int16(IntegerParameter value) { super(value.getValue()); }

    public int getLength() { return 2; }

    protected boolean isSigned() { return true; }
}
