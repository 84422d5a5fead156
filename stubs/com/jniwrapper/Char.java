// Replaces outside code that cannot be had (the native-call layer); backed by JNA.
package com.jniwrapper;

/** A one-byte C char. */
public class Char extends Parameter
{
    private char value;

    public Char() {}

    public Char(char value) { this.value = value; }

    public char getValue() { return value; }

    public int getLength() { return 1; }

    public void write(DataBuffer buffer, int offset, boolean skipTracking)
    {
        if (getLength() == 1) buffer.writeByte(offset, (byte) value); else buffer.writeShort(offset, (short) value);
    }

    public void read(DataBuffer buffer, int offset, boolean skipTracking)
    {
        value = getLength() == 1 ? (char) (buffer.readByte(offset) & 0xFF) : (char) buffer.readShort(offset);
    }

    public boolean equals(Object o) { return o instanceof Char && ((Char) o).value == value; }

    public int hashCode() { return value; }

    public String toString() { return String.valueOf(value); }
}
