// Replaces outside code that cannot be had (the native-call layer); backed by JNA.
package com.jniwrapper;

/** The buffer of nothing: every access fails. Compared by identity. */
public final class NullBuffer extends AbstractBuffer
{
    private static final NullBuffer INSTANCE = new NullBuffer();

    private NullBuffer() {}

    public static NullBuffer getInstance() { return INSTANCE; }

    public void writeByte(int offset, byte value) { throw new MemoryAccessViolationException("Null buffer"); }

    public byte readByte(int offset) { throw new MemoryAccessViolationException("Null buffer"); }
}
