// Replaces outside code that cannot be had (the native-call layer); backed by JNA.
package com.jniwrapper;

/** A pointer to an array allocated by native code, whose length is known only later. */
public class ExternalArrayPointer extends Pointer
{
    public ExternalArrayPointer(Parameter array) { super(array); }

    boolean readsTarget() { return false; }

    /** Sizes the referenced array to count elements and reads them from the pointed-to memory. */
    public void readArray(int count)
    {
        Parameter array = getReferencedObject();
        if (array instanceof PrimitiveArray)
        {
            ((PrimitiveArray) array).setElementCount(count);
        }
        else if (array instanceof ComplexArray)
        {
            ((ComplexArray) array).setElementCount(count);
        }
        if (!isNull())
        {
            array.read(DataBufferFactory.getInstance().createExternMemoryBuffer(getPointerHandle(), array.getLength()), 0, false);
        }
    }
}
