// Replaces outside code that cannot be had (the native-call layer); backed by JNA.
package com.jniwrapper;

import com.sun.jna.Native;

/** C unsigned long (Native.LONG_SIZE bytes). */
public class ULongInt extends IntegerParameter
{
    public ULongInt() {}

    public ULongInt(long value) { super(value); }

    public ULongInt(IntegerParameter value) { super(value.getValue()); }

    public int getLength() { return Native.LONG_SIZE; }

    protected boolean isSigned() { return false; }
}
