// Replaces outside code that cannot be had (the native-call layer); backed by JNA.
package com.jniwrapper;

/** A C array of composite elements, made by cloning a prototype. */
public class ComplexArray extends PrimitiveArray
{
    private final Parameter prototype;

    public ComplexArray(Parameter prototype, int count)
    {
        super(new Parameter[0]);
        this.prototype = prototype;
        setElementCount(count);
    }

    public ComplexArray(Parameter[] elements)
    {
        super(elements);
        this.prototype = elements.length > 0 ? elements[0] : null;
    }

    void setElementCount(int count)
    {
        Parameter[] elements = new Parameter[count];
        for (int i = 0; i < count; i++)
        {
            elements[i] = i < getElementCount() ? getElement(i) : (Parameter) prototype.clone();
        }
        replaceElements(elements);
    }
}
