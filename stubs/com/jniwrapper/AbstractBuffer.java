// Replaces outside code that cannot be had (the native-call layer); backed by JNA.
package com.jniwrapper;

import com.sun.jna.Native;

import java.nio.ByteOrder;

/**
 * Base of data buffers: byte access is left to subclasses, wider values are built from bytes in
 * native byte order, and pointers are pointer-sized integers.
 */
public abstract class AbstractBuffer implements MemoryBuffer
{
    private static final boolean LITTLE = ByteOrder.nativeOrder() == ByteOrder.LITTLE_ENDIAN;

    public AbstractBuffer() {}

    protected void assertZero(int offset)
    {
        if (offset != 0)
        {
            throw new MemoryAccessViolationException("Offset must be 0, was " + offset);
        }
    }

    public long getHandle() { return 0; }

    public int getLength() { return 0; }

    public void setupReallocation(long handle, int length) { throw new UnsupportedOperationException(); }

    public void resize(int newLength) { throw new UnsupportedOperationException(); }

    public void writeByte(int offset, byte value) { throw new UnsupportedOperationException(); }

    public byte readByte(int offset) { throw new UnsupportedOperationException(); }

    private void writeBits(int offset, long value, int size)
    {
        for (int i = 0; i < size; i++)
        {
            writeByte(offset + (LITTLE ? i : size - 1 - i), (byte) (value >>> (8 * i)));
        }
    }

    private long readBits(int offset, int size)
    {
        long value = 0;
        for (int i = 0; i < size; i++)
        {
            value |= (readByte(offset + (LITTLE ? i : size - 1 - i)) & 0xFFL) << (8 * i);
        }
        return value;
    }

    public void writeShort(int offset, short value) { writeBits(offset, value, 2); }

    public short readShort(int offset) { return (short) readBits(offset, 2); }

    public void writeInt(int offset, int value) { writeBits(offset, value, 4); }

    public int readInt(int offset) { return (int) readBits(offset, 4); }

    public void writeLong(int offset, long value) { writeBits(offset, value, 8); }

    public long readLong(int offset) { return readBits(offset, 8); }

    public void writePointer(int offset, long value)
    {
        if (Native.POINTER_SIZE == 8) writeLong(offset, value); else writeInt(offset, (int) value);
    }

    public long readPointer(int offset)
    {
        return Native.POINTER_SIZE == 8 ? readLong(offset) : readInt(offset) & 0xFFFFFFFFL;
    }

    public void writeCallbackReference(int offset, long value) { writePointer(offset, value); }

    public long readCallbackReference(int offset) { return readPointer(offset); }

    public void writeByteArray(int offset, byte[] array, int startIndex, int length)
    {
        for (int i = 0; i < length; i++)
        {
            writeByte(offset + i, array[startIndex + i]);
        }
    }

    public void readByteArray(int offset, byte[] array, int startIndex, int length)
    {
        for (int i = 0; i < length; i++)
        {
            array[startIndex + i] = readByte(offset + i);
        }
    }

    public void writeByteArray(int offset, byte[] array) { writeByteArray(offset, array, 0, array.length); }

    public byte[] readByteArray(int offset, int length)
    {
        byte[] result = new byte[length];
        readByteArray(offset, result, 0, length);
        return result;
    }
}
