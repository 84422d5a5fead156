/*
 * Wraps a native property bag so that named values can be read into, and written from, Variant
 * objects through slots 3 and 4 after the IUnknown slots.
 */
package com.teamdev.jxcapture.video.win.directshow.wrappers.impl;

import com.jniwrapper.Const;
import com.jniwrapper.Parameter;
import com.jniwrapper.Pointer;
import com.teamdev.jxcapture.video.win.directshow.wrappers.IPropertyBag;
import com.teamdev.jxdesktop.win32.com.ComException;
import com.teamdev.jxdesktop.win32.com.IUnknown;
import com.teamdev.jxdesktop.win32.com.impl.IUnknownImpl;
import com.teamdev.jxdesktop.win32.com.types.IID;
import com.teamdev.jxdesktop.win32.com.types.Variant;

public class IPropertyBagImpl extends IUnknownImpl implements IPropertyBag {
    // Interface id
    public static final String INTERFACE_IDENTIFIER = "{55272A00-42CB-11CE-8135-00AA004BB851}";
    private static final IID iid = IID.create(INTERFACE_IDENTIFIER);

    public IPropertyBagImpl() {
    }

    public IPropertyBagImpl(IUnknownImpl unknownPointer) throws ComException {
        super(unknownPointer);
    }

    public IPropertyBagImpl(IUnknown unknownPointer) {
        super(unknownPointer);
    }

    public void read(String name, Variant variant) throws ComException {
        // The name is converted to an OLE string and passed as constant data. The Variant goes by
        // pointer so native code can fill it, and the third argument is always a null pointer.
        invokeStandardVirtualMethod(3, (byte) 2, new Parameter[]{
                new Const(new com.teamdev.jxdesktop.win32.ole.OleStringValue(name)), new Pointer(variant), PTR_NULL
        });
    }

    public void write(String name, Variant variant) throws ComException {
        // Unlike read, the Variant goes as a pointer to constant data, so native code only reads
        // it.
        invokeStandardVirtualMethod(4, (byte) 2, new Parameter[]{
                new Const(new com.teamdev.jxdesktop.win32.ole.OleStringValue(name)),
                new Pointer.Const(variant)
        });
    }

    @Override
    public IID getIID() {
        return iid;
    }

    @Override
    public Object clone() {
        return new IPropertyBagImpl(this);
    }
}
