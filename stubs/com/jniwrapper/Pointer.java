// Replaces outside code that cannot be had (the native-call layer); backed by JNA.
package com.jniwrapper;

import com.sun.jna.Native;

/**
 * A typed pointer to a referenced parameter. Written into a buffer (or passed to a function) it
 * copies the referenced object into native memory it owns and stores that address; read back it
 * takes the stored address and reads the referenced object from there. A null pointer is 0.
 */
public class Pointer extends Parameter implements PointerParameter
{
    public static final int POINTER_LENGTH = Native.POINTER_SIZE;

    private Parameter referencedObject;
    private Class parameterClass;
    private boolean isNull;
    private long address;
    private MemoryBuffer memory;

    public Pointer(Parameter referencedObject) { this(referencedObject, referencedObject == null); }

    public Pointer(Parameter referencedObject, boolean isNull) { setReferencedObject(referencedObject, isNull); }

    /** A pointer to a new instance of the given parameter class. */
    protected Pointer(Class parameterClass) { this(newInstance(parameterClass)); }

    static Parameter newInstance(Class parameterClass)
    {
        try
        {
            return (Parameter) parameterClass.getDeclaredConstructor().newInstance();
        }
        catch (ReflectiveOperationException e)
        {
            throw new IllegalArgumentException("Cannot create " + parameterClass.getName(), e);
        }
    }

    public Parameter getReferencedObject() { return referencedObject; }

    public void setReferencedObject(Parameter referencedObject) { setReferencedObject(referencedObject, referencedObject == null); }

    public void setReferencedObject(Parameter referencedObject, boolean isNull)
    {
        this.referencedObject = referencedObject;
        if (referencedObject != null)
        {
            parameterClass = referencedObject.getClass();
        }
        this.isNull = isNull;
    }

    public Class getParameterClass() { return parameterClass; }

    public boolean isNull() { return isNull; }

    public void setNull(boolean isNull) { this.isNull = isNull; }

    /** The address this pointer holds (after it was written or read), 0 when null. */
    public long getPointerHandle() { return isNull ? 0 : address; }

    public int getLength() { return POINTER_LENGTH; }

    boolean writesTarget() { return true; }

    boolean readsTarget() { return true; }

    public void write(DataBuffer buffer, int offset, boolean skipTracking)
    {
        if (isNull || referencedObject == null)
        {
            buffer.writePointer(offset, 0);
            return;
        }
        int length = Math.max(1, referencedObject.getLength());
        if (memory == null || memory.getLength() < length)
        {
            memory = DataBufferFactory.getInstance().allocateMemoryBuffer(length);
        }
        if (writesTarget())
        {
            referencedObject.write(memory, 0, skipTracking);
        }
        address = memory.getHandle();
        buffer.writePointer(offset, address);
    }

    public void read(DataBuffer buffer, int offset, boolean skipTracking)
    {
        address = buffer.readPointer(offset);
        isNull = address == 0;
        if (readsTarget())
        {
            readTarget(skipTracking);
        }
    }

    private void readTarget(boolean skipTracking)
    {
        if (!isNull && referencedObject != null)
        {
            referencedObject.read(view(address, referencedObject.getLength()), 0, skipTracking);
        }
    }

    private MemoryBuffer view(long address, int length)
    {
        return memory != null && memory.getHandle() == address ? memory
            : DataBufferFactory.getInstance().createExternMemoryBuffer(address, length);
    }

    void setAddress(long address, boolean skipTracking)
    {
        this.address = address;
        this.isNull = address == 0;
        readTarget(skipTracking);
    }

    /** After a callback: writes the target back to the address it was read from. */
    void writeBack()
    {
        if (!isNull && referencedObject != null && readsTarget())
        {
            referencedObject.write(view(address, referencedObject.getLength()), 0, false);
        }
    }

    public Object clone()
    {
        Pointer copy = (Pointer) super.clone();
        copy.referencedObject = referencedObject == null ? null : (Parameter) referencedObject.clone();
        copy.memory = null;
        return copy;
    }

    /** Gives the target this pointer's address and reads the target's object from it. */
    public void castTo(Pointer target) { target.setAddress(getPointerHandle(), false); }

    /** Stores this pointer's address in an untyped pointer. */
    public void castTo(Void target) { target.setValue(getPointerHandle()); }

    public String toString() { return isNull ? "NULL" : "0x" + Long.toHexString(address) + " -> " + referencedObject; }

    /** An untyped pointer (void*): a pointer-sized address value. */
    public static class Void extends Parameter implements PointerParameter
    {
        private long value;

        public Void() {}

        public Void(long value) { this.value = value; }

        public Void(Void pointer) { this.value = pointer.value; }

        public long getValue() { return value; }

        public void setValue(long value) { this.value = value; }

        public boolean isNull() { return value == 0; }

        /** Gives the target this address and reads the target's object from it. */
        public void castTo(Pointer target) { target.setAddress(value, false); }

        public int getLength() { return POINTER_LENGTH; }

        public void write(DataBuffer buffer, int offset, boolean skipTracking) { buffer.writePointer(offset, value); }

        public void read(DataBuffer buffer, int offset, boolean skipTracking) { value = buffer.readPointer(offset); }

        public boolean equals(Object o) { return o instanceof Void && ((Void) o).value == value; }

        public int hashCode() { return Long.hashCode(value); }

        public String toString() { return "0x" + Long.toHexString(value); }
    }

    /** A pointer to input data: the target is written before a call, never read back. */
    public static class Const extends Pointer
    {
        public Const(Parameter referencedObject) { super(referencedObject); }

        public Const(Class parameterClass) { super(parameterClass); }

        boolean readsTarget() { return false; }
    }

    /** A pointer to output data: the target is read after a call, never written before. */
    public static class OutOnly extends Pointer
    {
        public OutOnly(Parameter referencedObject) { super(referencedObject); }

        public OutOnly(Class parameterClass) { super(parameterClass); }

        boolean writesTarget() { return false; }
    }
}
