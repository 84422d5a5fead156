// Replaces outside code that cannot be had (the native-call layer); backed by JNA.
package com.jniwrapper;

/** C unsigned short. */
public class UShortInt extends IntegerParameter
{
    public UShortInt() {}

    public UShortInt(long value) { super(value); }

    public UShortInt(IntegerParameter value) { super(value.getValue()); }

    public int getLength() { return 2; }

    protected boolean isSigned() { return false; }
}
