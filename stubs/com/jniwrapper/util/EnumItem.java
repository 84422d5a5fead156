// Replaces outside code that cannot be had (the native-call layer); backed by JNA.
package com.jniwrapper.util;

/** An item of an int-valued enumeration; items are equal when their values are. */
public abstract class EnumItem
{
    private final int value;

    protected EnumItem(int value) { this.value = value; }

    public int getValue() { return value; }

    public boolean equals(Object o) { return o != null && o.getClass() == getClass() && ((EnumItem) o).value == value; }

    public int hashCode() { return value; }

    public String toString() { return String.valueOf(value); }
}
