package com.teamdev.jxcapture.video.win.directshow.wrappers.impl;

import com.jniwrapper.Parameter;
import com.jniwrapper.Pointer;
import com.jniwrapper.UInt32;
import com.teamdev.jxcapture.video.win.directshow.wrappers.IBaseFilter;
import com.teamdev.jxcapture.video.win.directshow.wrappers.IEnumFilters;
import com.teamdev.jxdesktop.win32.com.ComException;
import com.teamdev.jxdesktop.win32.com.IUnknown;
import com.teamdev.jxdesktop.win32.com.impl.IUnknownImpl;
import com.teamdev.jxdesktop.win32.com.types.ClsCtx;
import com.teamdev.jxdesktop.win32.com.types.IID;
import com.teamdev.jxdesktop.win32.ole.ComObject;

public class IEnumFiltersImpl extends IUnknownImpl implements IEnumFilters {
    /**
     * Identifier of the filter enumerator interface, returned by getIID.
     */
    public static final String INTERFACE_IDENTIFIER = "{56A86893-0AD4-11CE-B03A-0020AF0BA770}";
    private static final IID interfaceIID = IID.create(INTERFACE_IDENTIFIER);

    public IID getIID() {
        return interfaceIID;
    }

    public IEnumFiltersImpl() {
    }

    public IEnumFiltersImpl(IUnknown iUnknown) {
        super(iUnknown);
    }

    public IEnumFiltersImpl(ComObject clsid, ClsCtx classContext) throws ComException {
        super(clsid, classContext);
    }

    /**
     * Retrieves the specified number of filters in the enumeration sequence.
     */
    public void next(UInt32 cFilters, IBaseFilter ppFilter, UInt32 pcFetched) throws ComException {
        // ppFilter is passed as a pointer to the caller's wrapper, which the native side binds.
        // pcFetched receives the count actually returned, which may be less than cFilters at the
        // end of the sequence.
        invokeStandardVirtualMethod(3, (byte) 2, new Parameter[]{cFilters, new Pointer((Parameter) ppFilter), new Pointer(pcFetched)});
    }

    /**
     * Skips over one or more filters in the enumeration sequence.
     */
    public void skip(UInt32 cFilters) throws ComException {
        // Skipping past the end is reported by the native side, not checked here.
        invokeStandardVirtualMethod(4, (byte) 2, new Parameter[]{cFilters});
    }

    /**
     * Resets the enumeration sequence to the beginning.
     */
    public void reset() throws ComException {
        invokeStandardVirtualMethod(5, (byte) 2, new Parameter[]{});
    }

    /**
     * Creates a new enumerator whose initial state matches that of the current enumerator.
     */
    public void invokeClone(IEnumFilters ppEnum) throws ComException {
        // The caller supplies the wrapper that receives the new enumerator. It must not be null,
        // because the cast and Pointer are applied unconditionally.
        invokeStandardVirtualMethod(6, (byte) 2, new Parameter[]{new Pointer((Parameter) ppEnum)});
    }

    public Object clone() {
        return new IEnumFiltersImpl(this);
    }
}
