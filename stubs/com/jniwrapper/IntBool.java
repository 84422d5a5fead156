// Replaces outside code that cannot be had (the native-call layer); backed by JNA.
package com.jniwrapper;

/** A C int read as a boolean (Win32 BOOL). */
public class IntBool extends Int
{
    public IntBool() {}

    public boolean getBooleanValue() { return getValue() != 0; }
}
