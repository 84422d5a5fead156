/*
 * Wraps a native aspect ratio control with the same layout as IVMRAspectRatioControl9Impl, slots 3
 * and 4; only the interface id it reports differs.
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

public class IVMRAspectRatioControlImpl extends IUnknownImpl {

    // Interface id
    public static final String INTERFACE_IDENTIFIER = "{ede80b5c-bad6-4623-b537-65586c9f8dfd}";
    private static final IID iid = IID.create(INTERFACE_IDENTIFIER);

    public IVMRAspectRatioControlImpl() {
    }

    public IVMRAspectRatioControlImpl(IUnknownImpl unknownPointer) throws ComException {
        super(unknownPointer);
    }

    public IVMRAspectRatioControlImpl(IUnknown unknownPointer) {
        super(unknownPointer);
    }

    public AspectRatioMode getAspectRatioMode() throws ComException {
        // Native code writes the mode into this UInt32 through the pointer passed below.
        UInt32 aspectRatioMode = new UInt32();
        invokeStandardVirtualMethod(3, (byte) 2, new Parameter[]{
                new Pointer(aspectRatioMode)
        });
        // The unsigned value is read as a long, cast to int and mapped by AspectRatioMode.getMode.
        return AspectRatioMode.getMode((int)aspectRatioMode.getValue());
    }

    public void setAspectRatioMode(AspectRatioMode aspectRatioMode) throws ComException {
        // Sends the mode's numeric value as a UInt32; a null argument throws NullPointerException
        // before the native call.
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
        // Creates another wrapper from this instance; its constructor's ComException passes
        // through unchecked.
        return new IVMRAspectRatioControlImpl(this);
    }
}
