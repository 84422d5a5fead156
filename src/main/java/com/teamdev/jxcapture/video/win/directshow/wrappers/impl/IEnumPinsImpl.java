/*
 * Wraps a native pin enumerator: each method forwards its arguments to one slot of the object's
 * COM virtual table. The slots run from 3 to 6, after the three slots COM reserves for the
 * IUnknown methods. Results come back through the UInt32 and interface objects the caller passes
 * in, which the calls wrap in Pointer so the native side can write into them.
 */
package com.teamdev.jxcapture.video.win.directshow.wrappers.impl;

import com.jniwrapper.Parameter;
import com.jniwrapper.Pointer;
import com.jniwrapper.UInt32;
import com.teamdev.jxcapture.video.win.directshow.wrappers.IEnumPins;
import com.teamdev.jxcapture.video.win.directshow.wrappers.IPin;
import com.teamdev.jxdesktop.win32.com.ComException;
import com.teamdev.jxdesktop.win32.com.IUnknown;
import com.teamdev.jxdesktop.win32.com.impl.IUnknownImpl;
import com.teamdev.jxdesktop.win32.com.types.ClsCtx;
import com.teamdev.jxdesktop.win32.com.types.IID;
import com.teamdev.jxdesktop.win32.ole.ComObject;

/**
 * Enumerates the pins on a filter.
 */
public class IEnumPinsImpl extends IUnknownImpl implements IEnumPins {
    public static final String INTERFACE_IDENTIFIER = "{56A86892-0AD4-11CE-B03A-0020AF0BA770}";
    private static final IID interfaceIID = IID.create(INTERFACE_IDENTIFIER);

    public IEnumPinsImpl() {
    }

    protected IEnumPinsImpl(IUnknownImpl unknownImpl) throws ComException {
        super(unknownImpl);
    }

    public IEnumPinsImpl(IUnknown iUnknown) throws ComException {
        super(iUnknown);
    }

    public IEnumPinsImpl(ComObject clsid, ClsCtx classContext) throws ComException {
        super(clsid, classContext);
    }

    public IEnumPinsImpl(ComObject clsid, IUnknownImpl factoryImpl, ClsCtx classContext) throws ComException {
        super(clsid, factoryImpl, classContext);
    }

    /**
     * Retrieves the specified number of pins in the enumeration sequence.
     */
    public void next(UInt32 pinCount, IPin pin, UInt32 fetched) throws ComException {
        // A null pin or fetched argument is sent as a null pointer instead of being wrapped. A
        // non-null pin must also be a Parameter, or the cast throws ClassCastException. After the
        // call, fetched holds the count the enumerator reports.
        invokeStandardVirtualMethod(3, (byte) 2, new Parameter[]{pinCount, pin == null ? PTR_NULL : new Pointer(
                (Parameter) pin), fetched == null ? PTR_NULL : new Pointer(fetched)});
    }

    /**
     * Skips over one or more pins in the enumeration sequence.
     */
    public void skip(UInt32 pinCount) throws ComException {
        invokeStandardVirtualMethod(4, (byte) 2, new Parameter[]{pinCount});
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
    public void invokeClone(IEnumPins enumPins) throws ComException {
        // As in next, a null target is sent as a null pointer, and a non-null one must be a
        // Parameter for the cast to succeed; the new enumerator is written into that object.
        invokeStandardVirtualMethod(6, (byte) 2, new Parameter[]{enumPins == null ? PTR_NULL : new Pointer(
                (Parameter) enumPins)});
    }

    public IID getIID() {
        return interfaceIID;
    }

    /**
     * Builds a new wrapper by passing this to a constructor rather than using Object.clone's field
     * copy, so the result is an IEnumPinsImpl.
     */
    public Object clone() {
        return new IEnumPinsImpl(this);
    }
}
