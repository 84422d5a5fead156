// Replaces outside code that cannot be had (the native-call layer); backed by JNA.
package com.jniwrapper;

/** A data buffer over one block of memory with a handle (address). */
public interface MemoryBuffer extends DataBuffer
{
    long getHandle();

    int getLength();

    /** Points this buffer at another block. */
    void setupReallocation(long handle, int length);

    void resize(int newLength);
}
