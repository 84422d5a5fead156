/*
 * Holds an AttributeValue reference and moves typed data into and out of it through the native
 * AXValue functions. One constructor wraps an existing reference; the other creates a new one from
 * a ValueType and a pointer to the data. getValue copies the data into a caller-supplied
 * parameter.
 */
package com.teamdev.jxdesktop.macosx.accessibility;

import com.jniwrapper.Bool;
import com.jniwrapper.Function;
import com.jniwrapper.Parameter;
import com.jniwrapper.Pointer;
import com.teamdev.jxcapture.NativeLibraries;

public final class AXValue {

    private AttributeValue value;

    public AXValue(AttributeValue value) {
        this.value = value;
    }

    public AXValue(ValueType type, Pointer ptr) {
        value = new AttributeValue();
        Function func = NativeLibraries.getInstance().getFunction("AXValueCreate");
        func.invoke(value, type, ptr);
    }

    public final void getValue(ValueType type, Parameter p) {
        Function func = NativeLibraries.getInstance().getFunction("AXValueGetValue");
        func.invoke(new Bool(), value, type, new Pointer(p));
    }

    public final AttributeValue getValueRef() {
        return value;
    }
}
