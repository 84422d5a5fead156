/*
 * Extends the basic video wrapper with one more call that reads a preferred aspect ratio into two
 * caller-supplied Int32 objects. Slot 39 continues after the slots inherited from IBasicVideoImpl.
 * getIID reports this interface's own identifier instead of the parent's.
 */
package com.teamdev.jxcapture.video.win.directshow.wrappers.impl;

import com.jniwrapper.Int32;
import com.jniwrapper.Parameter;
import com.jniwrapper.Pointer;
import com.teamdev.jxdesktop.win32.com.ComException;
import com.teamdev.jxdesktop.win32.com.IUnknown;
import com.teamdev.jxdesktop.win32.com.impl.IUnknownImpl;
import com.teamdev.jxdesktop.win32.com.types.IID;
import com.teamdev.jxdesktop.win32.com.types.ClsCtx;
import com.teamdev.jxdesktop.win32.ole.ComObject;

public class IBasicVideo2Impl extends IBasicVideoImpl
        implements com.teamdev.jxcapture.video.win.directshow.wrappers.IBasicVideo2
{
    public static final String INTERFACE_IDENTIFIER = "{329BB360-F6EA-11D1-9038-00A0C9697298}";
    private static final IID interfaceId = IID.create(INTERFACE_IDENTIFIER);

    public IBasicVideo2Impl() {
    }

    protected IBasicVideo2Impl(IUnknownImpl unknownImpl) throws ComException {
        super(unknownImpl);
    }

    public IBasicVideo2Impl(IUnknown pUnk) throws ComException {
        super(pUnk);
    }

    public IBasicVideo2Impl(ComObject clsid, ClsCtx flags) throws ComException {
        super(clsid, flags);
    }

    public IBasicVideo2Impl(ComObject clsid, IUnknownImpl pUnkOuter, ClsCtx flags) throws ComException {
        super(clsid, pUnkOuter, flags);
    }

    public void getPreferredAspectRatio(Int32 plAspectX, Int32 plAspectY)
            throws ComException {
        // A null argument becomes PTR_NULL rather than a wrapped pointer, so a caller can pass
        // null for either the X or the Y object; a non-null one receives its value through the
        // Pointer.
        invokeStandardVirtualMethod(39, (byte) 2, new Parameter[]{plAspectX == null ? PTR_NULL : new Pointer(plAspectX), plAspectY == null ? PTR_NULL : new Pointer(plAspectY)});
    }

    @Override
    public IID getIID() {
        return interfaceId;
    }

    @Override
    public Object clone() {
        return new IBasicVideo2Impl(this);
    }
}
