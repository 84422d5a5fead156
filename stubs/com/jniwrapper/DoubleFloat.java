// Replaces outside code that cannot be had (the native-call layer); backed by JNA.
package com.jniwrapper;

/** C double. */
public class DoubleFloat extends AbstractFloat
{
    public DoubleFloat() {}

    public DoubleFloat(double value) { super(value); }

    public DoubleFloat(DoubleFloat value) { super(value.getValue()); }

    public int getLength() { return 8; }
}
