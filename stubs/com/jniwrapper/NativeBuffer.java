// Replaces outside code that cannot be had (the native-call layer); backed by JNA.
package com.jniwrapper;

import com.sun.jna.Memory;
import com.sun.jna.Native;
import com.sun.jna.Pointer;

/** A buffer over native memory: either a block it owns (JNA Memory) or one at a foreign address. */
final class NativeBuffer extends AbstractBuffer
{
    private Pointer base;
    private int length;

    NativeBuffer(long address, int length)
    {
        setupReallocation(address, length);
    }

    NativeBuffer(int length)
    {
        this.base = new Memory(Math.max(1, length));
        ((Memory) base).clear();
        this.length = length;
    }

    public long getHandle() { return Pointer.nativeValue(base); }

    public int getLength() { return length; }

    public void setupReallocation(long handle, int length)
    {
        this.base = new Pointer(handle);
        this.length = length;
    }

    public void resize(int newLength)
    {
        Memory memory = new Memory(Math.max(1, newLength));
        memory.clear();
        memory.write(0, base.getByteArray(0, Math.min(length, newLength)), 0, Math.min(length, newLength));
        base = memory;
        length = newLength;
    }

    private Pointer at(int offset)
    {
        if (offset < 0 || (length > 0 && offset >= length))
        {
            throw new MemoryAccessViolationException("Offset " + offset + " outside " + length + " bytes");
        }
        if (Pointer.nativeValue(base) == 0)
        {
            throw new MemoryAccessViolationException("Access to NULL at offset " + offset);
        }
        return base;
    }

    public void writeByte(int offset, byte value) { at(offset).setByte(offset, value); }

    public byte readByte(int offset) { return at(offset).getByte(offset); }

    public void writeShort(int offset, short value) { at(offset).setShort(offset, value); }

    public short readShort(int offset) { return at(offset).getShort(offset); }

    public void writeInt(int offset, int value) { at(offset).setInt(offset, value); }

    public int readInt(int offset) { return at(offset).getInt(offset); }

    public void writeLong(int offset, long value) { at(offset).setLong(offset, value); }

    public long readLong(int offset) { return at(offset).getLong(offset); }

    public void writePointer(int offset, long value)
    {
        if (Native.POINTER_SIZE == 8) writeLong(offset, value); else writeInt(offset, (int) value);
    }

    public long readPointer(int offset)
    {
        return Native.POINTER_SIZE == 8 ? readLong(offset) : readInt(offset) & 0xFFFFFFFFL;
    }

    public void writeByteArray(int offset, byte[] array, int startIndex, int length)
    {
        at(offset).write(offset, array, startIndex, length);
    }

    public void readByteArray(int offset, byte[] array, int startIndex, int length)
    {
        at(offset).read(offset, array, startIndex, length);
    }
}
