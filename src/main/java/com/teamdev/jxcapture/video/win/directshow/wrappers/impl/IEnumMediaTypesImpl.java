package com.teamdev.jxcapture.video.win.directshow.wrappers.impl;

import com.jniwrapper.Parameter;
import com.jniwrapper.Pointer;
import com.jniwrapper.UInt32;
import com.teamdev.jxcapture.video.win.directshow.wrappers.IEnumMediaTypes;
import com.teamdev.jxdesktop.win32.HResult;
import com.teamdev.jxdesktop.win32.com.ComException;
import com.teamdev.jxdesktop.win32.com.IUnknown;
import com.teamdev.jxdesktop.win32.com.impl.IUnknownImpl;
import com.teamdev.jxdesktop.win32.com.types.IID;

public class IEnumMediaTypesImpl extends IUnknownImpl implements IEnumMediaTypes {
    public static final String INTERFACE_IDENTIFIER = "{89C31040-846B-11CE-97D3-00AA0055595A}";
    private static final IID interfaceIID = IID.create(INTERFACE_IDENTIFIER);

    public IEnumMediaTypesImpl() {
    }

    public IEnumMediaTypesImpl(IUnknownImpl iUnknown) throws ComException {
        super(iUnknown);
    }

    public IEnumMediaTypesImpl(IUnknown nativeObject) {
        super(nativeObject);
    }

    /**
     * Retrieves the specified number of media types in the enumeration sequence.
     */
    public HResult next(UInt32 aMediaTypes, Pointer ppMediaTypes, UInt32 pcFetched) throws ComException {
        // Unlike the other methods, this one returns the HResult so callers can tell a short final
        // batch from a full one without an exception.
        return invokeStandardVirtualMethod(3, (byte) 2, new Parameter[]{aMediaTypes,
                new Pointer(ppMediaTypes), new Pointer(pcFetched)});

    }

    /**
     * Skips over one or more media types in the enumeration sequence.
     */
    public void skip(UInt32 cRecords) throws ComException {
        invokeStandardVirtualMethod(4, (byte) 2, new Parameter[]{cRecords});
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
    public void invokeClone(IEnumMediaTypes ppenum) throws ComException {
        // ppenum must be non-null; there is no null-pointer substitution here.
        invokeStandardVirtualMethod(6, (byte) 2, new Parameter[]{new Pointer((Parameter) ppenum)});
    }

    public IID getIID() {
        return interfaceIID;
    }

    public Object clone() {
        return new IEnumMediaTypesImpl(this);
    }
}
