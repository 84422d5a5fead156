// Replaces outside code that cannot be had (the native-call layer); backed by JNA.
package com.jniwrapper;

/** C float. */
public class SingleFloat extends AbstractFloat
{
    public SingleFloat() {}

    public SingleFloat(double value) { super(value); }

    public SingleFloat(SingleFloat value) { super(value.getValue()); }

    public int getLength() { return 4; }
}
