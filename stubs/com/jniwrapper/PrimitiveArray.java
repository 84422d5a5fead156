// Replaces outside code that cannot be had (the native-call layer); backed by JNA.
package com.jniwrapper;

/**
 * A C array of parameters of one class laid out one after another. Passed to a function it is a
 * pointer to its first element.
 */
public class PrimitiveArray extends Parameter implements ArrayParameter
{
    private Class elementClass;
    private Parameter[] elements;

    /** count new elements of the class (it needs a public no-arg constructor). */
    public PrimitiveArray(Class elementClass, int count)
    {
        this.elementClass = elementClass;
        setElementCount(count);
    }

    /** Int8 elements holding the bytes. */
    public PrimitiveArray(byte[] bytes)
    {
        this(Int8.class, bytes.length);
        for (int i = 0; i < bytes.length; i++)
        {
            ((Int8) elements[i]).setValue(bytes[i]);
        }
    }

    public PrimitiveArray(Parameter[] elements)
    {
        this.elements = elements;
        this.elementClass = elements.length > 0 ? elements[0].getClass() : Int8.class;
    }

    void setElementCount(int count)
    {
        Parameter[] old = elements;
        elements = new Parameter[count];
        for (int i = 0; i < count; i++)
        {
            elements[i] = old != null && i < old.length ? old[i] : Pointer.newInstance(elementClass);
        }
    }

    void replaceElements(Parameter[] elements) { this.elements = elements; }

    public int getElementCount() { return elements.length; }

    public Parameter getElement(int index) { return elements[index]; }

    public void setElement(int index, Parameter element) { elements[index] = element; }

    public Parameter[] toParameterArray() { return elements.clone(); }

    /** The array's native form. */
    public byte[] getBytes() { return toByteArray(this); }

    public int getLength()
    {
        int length = 0;
        for (Parameter element : elements)
        {
            length += element.getLength();
        }
        return length;
    }

    public void write(DataBuffer buffer, int offset, boolean skipTracking)
    {
        for (Parameter element : elements)
        {
            element.write(buffer, offset, skipTracking);
            offset += element.getLength();
        }
    }

    public void read(DataBuffer buffer, int offset, boolean skipTracking)
    {
        for (Parameter element : elements)
        {
            element.read(buffer, offset, skipTracking);
            offset += element.getLength();
        }
    }

    public Object clone()
    {
        PrimitiveArray copy = (PrimitiveArray) super.clone();
        copy.elements = new Parameter[elements.length];
        for (int i = 0; i < elements.length; i++)
        {
            copy.elements[i] = (Parameter) elements[i].clone();
        }
        return copy;
    }

    public String toString() { return java.util.Arrays.toString(elements); }
}
