// Replaces outside code that cannot be had (the native-call layer); backed by JNA.
package com.jniwrapper;

/**
 * An unsigned integer of a given number of bits. Consecutive bit fields of a Structure share
 * 32-bit units; on its own it takes one such unit.
 */
public class BitField extends Parameter
{
    private final int bits;
    private long value;

    public BitField(int bits) { this.bits = bits; }

    int getBits() { return bits; }

    public long getValue() { return value; }

    public void setValue(long value) { this.value = bits >= 64 ? value : value & ((1L << bits) - 1); }

    public int getLength() { return 4; }

    public void write(DataBuffer buffer, int offset, boolean skipTracking) { buffer.writeInt(offset, (int) value); }

    public void read(DataBuffer buffer, int offset, boolean skipTracking) { setValue(buffer.readInt(offset)); }

    public String toString() { return String.valueOf(value); }
}
