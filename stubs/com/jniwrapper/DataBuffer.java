// Replaces outside code that cannot be had (the native-call layer); backed by JNA.
package com.jniwrapper;

/** Reads and writes native-order values at byte offsets of a memory block. */
public interface DataBuffer
{
    void writeByte(int offset, byte value);

    byte readByte(int offset);

    void writeShort(int offset, short value);

    short readShort(int offset);

    void writeInt(int offset, int value);

    int readInt(int offset);

    void writeLong(int offset, long value);

    long readLong(int offset);

    void writePointer(int offset, long value);

    long readPointer(int offset);

    void writeCallbackReference(int offset, long value);

    long readCallbackReference(int offset);

    void writeByteArray(int offset, byte[] array, int startIndex, int length);

    void readByteArray(int offset, byte[] array, int startIndex, int length);

    void writeByteArray(int offset, byte[] array);

    byte[] readByteArray(int offset, int length);
}
