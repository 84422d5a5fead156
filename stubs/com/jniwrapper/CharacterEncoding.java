// Replaces outside code that cannot be had (the native-call layer); backed by JNA.
package com.jniwrapper;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/** How C strings are encoded: 8-bit (platform charset) or UTF-16 (two-byte units). */
public final class CharacterEncoding
{
    public static final CharacterEncoding ANSI = new CharacterEncoding(Charset.defaultCharset(), 1);
    static final CharacterEncoding UNICODE = new CharacterEncoding(StandardCharsets.UTF_16LE, 2);

    private final Charset charset;
    private final int charLength;

    private CharacterEncoding(Charset charset, int charLength)
    {
        this.charset = charset;
        this.charLength = charLength;
    }

    Charset getCharset() { return charset; }

    int getCharLength() { return charLength; }
}
