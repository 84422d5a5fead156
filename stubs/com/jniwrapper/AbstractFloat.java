// Replaces outside code that cannot be had (the native-call layer); backed by JNA.
package com.jniwrapper;

/** A C floating-point value (float or double by length). */
public abstract class AbstractFloat extends Parameter implements FloatParameter
{
    private double value;

    protected AbstractFloat() {}

    protected AbstractFloat(double value) { setValue(value); }

    public double getValue() { return value; }

    public void setValue(double value) { this.value = getLength() == 4 ? (double) (float) value : value; }

    public void write(DataBuffer buffer, int offset, boolean skipTracking)
    {
        if (getLength() == 4) buffer.writeInt(offset, Float.floatToRawIntBits((float) value));
        else buffer.writeLong(offset, Double.doubleToRawLongBits(value));
    }

    public void read(DataBuffer buffer, int offset, boolean skipTracking)
    {
        value = getLength() == 4 ? Float.intBitsToFloat(buffer.readInt(offset)) : Double.longBitsToDouble(buffer.readLong(offset));
    }

    public boolean equals(Object o)
    {
        return o instanceof AbstractFloat && Double.compare(((AbstractFloat) o).value, value) == 0;
    }

    public int hashCode() { return Double.hashCode(value); }

    public String toString() { return String.valueOf(value); }
}
