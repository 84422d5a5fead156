// Replaces outside code that cannot be had (the native-call layer); backed by JNA.
package com.jniwrapper;

import com.sun.jna.Native;

/** C long (Native.LONG_SIZE bytes: 8 on 64-bit Linux and Mac, 4 on Windows). */
public class LongInt extends IntegerParameter
{
    public LongInt() {}

    public LongInt(long value) { super(value); }

    public LongInt(IntegerParameter value) { super(value.getValue()); }

    public int getLength() { return Native.LONG_SIZE; }

    protected boolean isSigned() { return true; }
}
