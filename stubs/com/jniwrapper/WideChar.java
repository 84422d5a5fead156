// Replaces outside code that cannot be had (the native-call layer); backed by JNA.
package com.jniwrapper;

/** A two-byte (UTF-16) character. */
public class WideChar extends Char
{
    public WideChar() {}

    public int getLength() { return 2; }
}
