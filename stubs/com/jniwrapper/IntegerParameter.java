// Replaces outside code that cannot be had (the native-call layer); backed by JNA.
package com.jniwrapper;

/**
 * A C integer of fixed byte length, signed or unsigned. Values compare equal by number, whatever
 * the class.
 */
public abstract class IntegerParameter extends Parameter
{
    private long value;

    protected IntegerParameter() {}

    protected IntegerParameter(long value) { setValue(value); }

    protected abstract boolean isSigned();

    public long getValue() { return value; }

    /** Stores the value cut to this type's length (sign-extended or zero-extended). */
    public void setValue(long value)
    {
        int bits = getLength() * 8;
        if (bits < 64)
        {
            value = isSigned() ? (value << (64 - bits)) >> (64 - bits) : value & ((1L << bits) - 1);
        }
        this.value = value;
    }

    public void write(DataBuffer buffer, int offset, boolean skipTracking)
    {
        switch (getLength())
        {
            case 1: buffer.writeByte(offset, (byte) value); break;
            case 2: buffer.writeShort(offset, (short) value); break;
            case 4: buffer.writeInt(offset, (int) value); break;
            default: buffer.writeLong(offset, value);
        }
    }

    public void read(DataBuffer buffer, int offset, boolean skipTracking)
    {
        switch (getLength())
        {
            case 1: setValue(buffer.readByte(offset)); break;
            case 2: setValue(buffer.readShort(offset)); break;
            case 4: setValue(buffer.readInt(offset)); break;
            default: setValue(buffer.readLong(offset));
        }
    }

    public boolean equals(Object o)
    {
        return o instanceof IntegerParameter && ((IntegerParameter) o).value == value;
    }

    public int hashCode() { return Long.hashCode(value); }

    public String toString() { return String.valueOf(value); }
}
