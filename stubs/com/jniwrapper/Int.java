// Replaces outside code that cannot be had (the native-call layer); backed by JNA.
package com.jniwrapper;

/** C int. */
public class Int extends IntegerParameter
{
    public Int() {}

    public Int(long value) { super(value); }

    public Int(IntegerParameter value) { super(value.getValue()); }

    public int getLength() { return 4; }

    protected boolean isSigned() { return true; }
}
