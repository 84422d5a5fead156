// Replaces outside code that cannot be had (the native-call layer); backed by JNA.
package com.jniwrapper;

/** The address of a C string allocated by native code (char** out-parameters, then freed). */
public class ExternalStringPointer extends Pointer.Void
{
    private final CharacterEncoding encoding;

    public ExternalStringPointer(boolean unicode) { this(0, unicode); }

    public ExternalStringPointer(long address, boolean unicode)
    {
        super(address);
        this.encoding = unicode ? CharacterEncoding.UNICODE : CharacterEncoding.ANSI;
    }

    public ExternalStringPointer(CharacterEncoding encoding) { this.encoding = encoding; }

    /** The string at the address, or null when the address is 0. */
    public String readString()
    {
        if (isNull())
        {
            return null;
        }
        com.sun.jna.Pointer p = new com.sun.jna.Pointer(getValue());
        long length = encoding == CharacterEncoding.ANSI ? p.indexOf(0, (byte) 0) : 2 * PlatformContext.wcslen(getValue());
        return new String(p.getByteArray(0, (int) length), encoding.getCharset());
    }
}
