// Replaces outside code that cannot be had (the native-call layer); backed by JNA.
package com.jniwrapper;

/** C unsigned int. */
public class UInt extends IntegerParameter
{
    public UInt() {}

    public UInt(long value) { super(value); }

    public UInt(IntegerParameter value) { super(value.getValue()); }

    public int getLength() { return 4; }

    protected boolean isSigned() { return false; }
}
