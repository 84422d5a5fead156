// Replaces outside code that cannot be had (the native-call layer); backed by JNA.
package com.jniwrapper;

/** C short. */
public class ShortInt extends IntegerParameter
{
    public ShortInt() {}

    public ShortInt(long value) { super(value); }

    public ShortInt(IntegerParameter value) { super(value.getValue()); }

    public int getLength() { return 2; }

    protected boolean isSigned() { return true; }
}
