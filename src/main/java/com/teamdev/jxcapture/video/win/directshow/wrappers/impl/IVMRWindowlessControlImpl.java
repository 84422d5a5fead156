/*
 * Exposes only the aspect ratio pair of a native windowless control. The pair sits at slots 8 and
 * 9 because other native entries occupy slots 3 to 7.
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

public class IVMRWindowlessControlImpl extends IUnknownImpl {

    // Interface id
    public static final String INTERFACE_IDENTIFIER = "{0eb1088c-4dcd-46f0-878f-39dae86a51b7}";
    private static final IID iid = IID.create(INTERFACE_IDENTIFIER);

    public IVMRWindowlessControlImpl() {
    }

    public IVMRWindowlessControlImpl(IUnknownImpl unknownPointer) throws ComException {
        super(unknownPointer);
    }

    public IVMRWindowlessControlImpl(IUnknown unknownPointer) {
        super(unknownPointer);
    }

    public AspectRatioMode getAspectRatioMode() throws ComException {
        UInt32 aspectRatioMode = new UInt32();
        // Same read path as the aspect ratio wrappers, but at slot 8: native code writes a UInt32
        // that is then narrowed and mapped.
        invokeStandardVirtualMethod(8, (byte) 2, new Parameter[]{
                new Pointer(aspectRatioMode)
        });
        // The long is cast to int before AspectRatioMode.getMode turns it into an enum-like value.
        return AspectRatioMode.getMode((int)aspectRatioMode.getValue());
    }

    public void setAspectRatioMode(AspectRatioMode aspectRatioMode) throws ComException {
        // Slot 9 receives the mode's value as a UInt32; a null argument throws
        // NullPointerException before the call is made.
        invokeStandardVirtualMethod(9, (byte) 2, new Parameter[]{
                new UInt32(aspectRatioMode.getValue())
        });
    }

    @Override
    public IID getIID() {
        return iid;
    }

    @Override
    public Object clone() {
        // Wraps this same instance in a new IVMRWindowlessControlImpl through a constructor that
        // declares ComException.
        return new IVMRWindowlessControlImpl(this);
    }
}
