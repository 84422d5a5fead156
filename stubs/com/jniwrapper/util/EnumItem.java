// Replaces outside code that cannot be had (the native-call layer); backed by JNA.
package com.jniwrapper.util;

/** An item of an int-valued enumeration. */
public abstract class EnumItem
{
    private final int value;

    protected EnumItem(int value) { this.value = value; }

    public int getValue() { return value; }
}
