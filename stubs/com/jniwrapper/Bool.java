// Replaces outside code that cannot be had (the native-call layer); backed by JNA.
package com.jniwrapper;

/** A boolean passed as a C int (0 or 1). */
public class Bool extends Parameter
{
    private boolean value;

    public Bool() {}

    public Bool(boolean value) { this.value = value; }

    public boolean getValue() { return value; }

    public int getLength() { return 4; }

    public void write(DataBuffer buffer, int offset, boolean skipTracking) { buffer.writeInt(offset, value ? 1 : 0); }

    public void read(DataBuffer buffer, int offset, boolean skipTracking) { value = buffer.readInt(offset) != 0; }

    public boolean equals(Object o) { return o instanceof Bool && ((Bool) o).value == value; }

    public int hashCode() { return value ? 1 : 0; }

    public String toString() { return String.valueOf(value); }
}
