/*
 * Wraps a native aspect ratio control through slots 3 and 4. It converts between the native
 * unsigned mode value and the AspectRatioMode type.
 */
package com.teamdev.jxcapture.video.win.directshow.wrappers.impl;

import com.jniwrapper.Parameter;
import com.jniwrapper.Pointer;
import com.jniwrapper.UInt32;
import com.teamdev.jxcapture.video.win.directshow.wrappers.AspectRatioMode;
import com.teamdev.jxdesktop.win32.com.ComException;
import com.teamdev.jxdesktop.win32.com.IUnknown;
import com.teamdev.jxdesktop.win32.com.impl.IUnknownImpl;
import com.teamdev.jxdesktop.win32.com.types.IID;

public class IVMRAspectRatioControl9Impl extends IUnknownImpl {

    // Interface id
    public static final String INTERFACE_IDENTIFIER = "{00d96c29-bbde-4efc-9901-bb5036392146}";
    private static final IID iid = IID.create(INTERFACE_IDENTIFIER);

    public IVMRAspectRatioControl9Impl() {
    }

    public IVMRAspectRatioControl9Impl(IUnknownImpl unknownPointer) throws ComException {
        super(unknownPointer);
    }

    public IVMRAspectRatioControl9Impl(IUnknown unknownPointer) {
        super(unknownPointer);
    }

    public AspectRatioMode getAspectRatioMode() throws ComException {
        // The native mode arrives in this UInt32 through a pointer.
        UInt32 aspectRatioMode = new UInt32();
        invokeStandardVirtualMethod(3, (byte) 2, new Parameter[]{
                new Pointer(aspectRatioMode)
        });
        // The long value is narrowed to int and then mapped by AspectRatioMode.getMode.
        return AspectRatioMode.getMode((int)aspectRatioMode.getValue());
    }

    public void setAspectRatioMode(AspectRatioMode aspectRatioMode) throws ComException {
        // The mode is passed by value as a UInt32; a null mode throws NullPointerException before
        // any native call.
        invokeStandardVirtualMethod(4, (byte) 2, new Parameter[]{
                new UInt32(aspectRatioMode.getValue())
        });
    }

    @Override
    public IID getIID() {
        return iid;
    }

    @Override
    public Object clone() {
        // Builds a new wrapper from this one through a constructor that declares ComException,
        // which must therefore be unchecked.
        return new IVMRAspectRatioControl9Impl(this);
    }
}
