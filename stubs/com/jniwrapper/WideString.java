// Replaces outside code that cannot be had (the native-call layer); backed by JNA.
package com.jniwrapper;

/** A UTF-16 NUL-terminated string (wchar_t* on Windows). */
public class WideString extends Str
{
    public WideString() {}

    public WideString(int maxLength) { super(maxLength); }

    public WideString(String value) { super(value); }

    public WideString(String value, int maxLength) { super(value, maxLength); }

    CharacterEncoding getEncoding() { return CharacterEncoding.UNICODE; }
}
