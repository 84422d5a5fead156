// Replaces outside code that cannot be had (the native-call layer); backed by JNA.
package com.jniwrapper;

/**
 * A value that has a native form: it knows its byte length and writes itself into / reads itself
 * from a data buffer at an offset. Function calls, pointers, structures and arrays are built on
 * this.
 */
public abstract class Parameter implements Cloneable
{
    private DataBuffer dataBuffer;
    private int dataBufferOffset;

    public Parameter() {}

    /** A parameter that keeps its native form in the given buffer. */
    protected Parameter(DataBuffer dataBuffer, int offset)
    {
        this.dataBuffer = dataBuffer;
        this.dataBufferOffset = offset;
    }

    public abstract int getLength();

    public abstract void write(DataBuffer buffer, int offset, boolean skipTracking) throws MemoryAccessViolationException;

    public abstract void read(DataBuffer buffer, int offset, boolean skipTracking) throws MemoryAccessViolationException;

    public DataBuffer getDataBuffer() { return dataBuffer; }

    public int getDataBufferOffset() { return dataBufferOffset; }

    /** Hook of a buffer I/O pass; subclasses add their own work. */
    public void acceptIOPerformer(IOPerformer performer, DataBuffer buffer, int offset, boolean isRead, boolean skipTracking) {}

    /** Reads this parameter from its native form held in bytes at offset. */
    public void read(byte[] bytes, int offset)
    {
        read(DataBufferFactory.getInstance().createArrayBuffer(bytes), offset, false);
    }

    /** The native form of a parameter. */
    public static byte[] toByteArray(Parameter parameter)
    {
        byte[] bytes = new byte[parameter.getLength()];
        parameter.write(DataBufferFactory.getInstance().createArrayBuffer(bytes), 0, false);
        return bytes;
    }

    public String getDebugInfo()
    {
        return getClass().getName() + ": " + this;
    }

    public Object clone()
    {
        try
        {
            return super.clone();
        }
        catch (CloneNotSupportedException e)
        {
            throw new IllegalStateException(e);
        }
    }
}
