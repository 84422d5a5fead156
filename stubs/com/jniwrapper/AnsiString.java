// Replaces outside code that cannot be had (the native-call layer); backed by JNA.
package com.jniwrapper;

/** An 8-bit NUL-terminated C string (char*). */
public class AnsiString extends Str
{
    public AnsiString() {}

    public AnsiString(String value) { super(value); }
}
