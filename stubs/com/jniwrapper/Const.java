// Replaces outside code that cannot be had (the native-call layer); backed by JNA.
package com.jniwrapper;

/** A parameter passed as input only: written as the wrapped one, never read back. */
public class Const extends Parameter
{
    private final Parameter value;

    public Const(Parameter value) { this.value = value; }

    public Parameter getValue() { return value; }

    public int getLength() { return value.getLength(); }

    public void write(DataBuffer buffer, int offset, boolean skipTracking) { value.write(buffer, offset, skipTracking); }

    public void read(DataBuffer buffer, int offset, boolean skipTracking) {}
}
