// Replaces outside code that cannot be had (the native-call layer); backed by JNA.
package com.jniwrapper;

/**
 * A NUL-terminated C string in a buffer of fixed capacity (in characters, terminator excluded),
 * 8-bit by default. Passed to a function it is a pointer to its characters.
 */
public class Str extends Parameter implements StringParameter
{
    private static final int DEFAULT_CAPACITY = 256;

    private String value = "";
    private int maxLength;

    public Str() { this(DEFAULT_CAPACITY); }

    public Str(int maxLength) { this.maxLength = maxLength; }

    public Str(String value) { this(value, value.length()); }

    public Str(String value, int maxLength)
    {
        this.maxLength = Math.max(maxLength, encodedChars(value));
        this.value = value;
    }

    CharacterEncoding getEncoding() { return CharacterEncoding.ANSI; }

    private int encodedChars(String s)
    {
        return s.getBytes(getEncoding().getCharset()).length / getEncoding().getCharLength();
    }

    public String getValue() { return value; }

    public void setValue(String value)
    {
        this.value = value == null ? "" : value;
        maxLength = Math.max(maxLength, encodedChars(this.value));
    }

    public int getMaxLength() { return maxLength; }

    public int getLength() { return (maxLength + 1) * getEncoding().getCharLength(); }

    public void write(DataBuffer buffer, int offset, boolean skipTracking)
    {
        byte[] bytes = new byte[getLength()];
        byte[] text = value.getBytes(getEncoding().getCharset());
        System.arraycopy(text, 0, bytes, 0, Math.min(text.length, bytes.length - getEncoding().getCharLength()));
        buffer.writeByteArray(offset, bytes);
    }

    public void read(DataBuffer buffer, int offset, boolean skipTracking)
    {
        value = readString(buffer, offset, getLength(), getEncoding());
    }

    /** Reads a C string of at most maxBytes bytes (fewer when a terminator comes first). */
    static String readString(DataBuffer buffer, int offset, int maxBytes, CharacterEncoding encoding)
    {
        int unit = encoding.getCharLength();
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        for (int i = 0; i + unit <= maxBytes; i += unit)
        {
            byte[] c = buffer.readByteArray(offset + i, unit);
            boolean zero = true;
            for (byte b : c)
            {
                zero &= b == 0;
            }
            if (zero)
            {
                break;
            }
            out.write(c, 0, unit);
        }
        return new String(out.toByteArray(), encoding.getCharset());
    }

    public boolean equals(Object o) { return o instanceof Str && ((Str) o).value.equals(value); }

    public int hashCode() { return value.hashCode(); }

    public String toString() { return value; }
}
