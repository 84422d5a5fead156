// Replaces outside code that cannot be had (the native-call layer); backed by JNA.
package com.jniwrapper;

/** Makes buffers over native memory (foreign or allocated) and over Java byte arrays. */
public final class DataBufferFactory
{
    private static final DataBufferFactory INSTANCE = new DataBufferFactory();

    private DataBufferFactory() {}

    public static DataBufferFactory getInstance() { return INSTANCE; }

    /** A writable view of length bytes at a foreign address; the memory is not owned. */
    public MemoryBuffer createExternMemoryBuffer(long address, int length)
    {
        return new NativeBuffer(address, length);
    }

    /** A zeroed native block, freed when the buffer is collected. */
    public MemoryBuffer allocateMemoryBuffer(int length)
    {
        return new NativeBuffer(length);
    }

    /** A buffer over the given heap array (native byte order). */
    public MemoryBuffer createArrayBuffer(byte[] array)
    {
        return new ArrayBuffer(array);
    }

    private static final class ArrayBuffer extends AbstractBuffer
    {
        private byte[] array;

        ArrayBuffer(byte[] array) { this.array = array; }

        public int getLength() { return array.length; }

        public void resize(int newLength) { array = java.util.Arrays.copyOf(array, newLength); }

        public void writeByte(int offset, byte value) { array[offset] = value; }

        public byte readByte(int offset) { return array[offset]; }
    }
}
