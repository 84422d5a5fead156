/*
 * Wraps a native service provider, so a caller can ask for a service by GUID and receive its
 * interface pointer in a wrapper the caller supplies.
 */
package com.teamdev.jxcapture.video.win.directshow.wrappers.impl;

import com.jniwrapper.Pointer;
import com.teamdev.jxcapture.video.win.directshow.wrappers.IServiceProvider;
import com.teamdev.jxdesktop.win32.com.ComException;
import com.teamdev.jxdesktop.win32.com.IUnknown;
import com.teamdev.jxdesktop.win32.com.impl.IUnknownImpl;
import com.teamdev.jxdesktop.win32.com.types.IID;
import com.teamdev.jxdesktop.win32.ole.GUID;

public class IServiceProviderImpl extends IUnknownImpl implements IServiceProvider {
    // Interface id
    public static final String INTERFACE_IDENTIFIER = "{6d5140c1-7436-11ce-8034-00aa006009fa}";
    private static final IID iid = IID.create(INTERFACE_IDENTIFIER);

    public IServiceProviderImpl() {
    }

    protected IServiceProviderImpl(IUnknownImpl inUnknownPointer) throws ComException {
        super(inUnknownPointer);
    }

    public IServiceProviderImpl(IUnknown inUnknownPointer) {
        super(inUnknownPointer);
    }

    public final void queryService(GUID guidService, IID iid, IUnknown anInterface) throws ComException {
        // The iid parameter shadows the static field, so the requested interface is the one passed
        // in. anInterface must be an IUnknownImpl for the cast, and OutOnly lets native code write
        // the new pointer into it.
        invokeStandardVirtualMethod(3, (byte) 2,
                new Pointer.Const(guidService),
                new Pointer.Const(iid),
                new Pointer.OutOnly((IUnknownImpl)anInterface));
    }

    public final void queryService(GUID guidService, IUnknownImpl anInterface) throws ComException {
        // The wrapper's own IID chooses the interface, so callers pass only the wrapper they want
        // filled; a null wrapper throws NullPointerException.
        queryService(guidService, anInterface.getIID(), anInterface);
    }

    @Override
    public Object clone() {
        // Defers to the inherited clone instead of building a new IServiceProviderImpl.
        return super.clone();
    }    

    @Override
    public IID getIID() {
        return iid;
    }
}
