/*
 * Wraps a native media-event interface through which a caller gets an event handle, reads queued
 * events, waits for completion and turns default handling of an event code on or off. Slots 7 to
 * 12 follow the dispatch base class. Output arguments are passed by address for the native side to
 * fill, and inputs by value. freeEventParams takes by value the same three kinds of values that
 * getEvent fills by address.
 */
package com.teamdev.jxcapture.video.win.directshow.wrappers.impl;

import com.jniwrapper.Int32;
import com.jniwrapper.Parameter;
import com.jniwrapper.Pointer;
import com.teamdev.jxcapture.video.win.directshow.wrappers.IMediaEvent;
import com.teamdev.jxdesktop.win32.com.ComException;
import com.teamdev.jxdesktop.win32.com.IUnknown;
import com.teamdev.jxdesktop.win32.com.impl.IUnknownImpl;
import com.teamdev.jxdesktop.win32.com.impl.DispatchImpl;
import com.teamdev.jxdesktop.win32.com.types.IID;
import com.teamdev.jxdesktop.win32.com.types.ClsCtx;
import com.teamdev.jxdesktop.win32.com.types.VoidPointer;
import com.teamdev.jxdesktop.win32.ole.ComObject;

public class IMediaEventImpl extends DispatchImpl implements IMediaEvent {
    public static final String INTERFACE_IDENTIFIER = "{56A868B6-0AD4-11CE-B03A-0020AF0BA770}";
    private static final IID interfaceId = IID.create(INTERFACE_IDENTIFIER);

    public IMediaEventImpl() {
    }

    protected IMediaEventImpl(IUnknownImpl impl) throws ComException {
        super(impl);
    }

    public IMediaEventImpl(IUnknown unknown) throws ComException {
        super(unknown);
    }

    public IMediaEventImpl(ComObject comObject, ClsCtx flags) throws ComException {
        super(comObject, flags);
    }

    public IMediaEventImpl(ComObject comObject, IUnknownImpl owner, ClsCtx flags) throws ComException {
        super(comObject, owner, flags);
    }

    /**
     * The handle is written through its address; a null argument sends a null pointer instead.
     */
    public void getEventHandle(final VoidPointer handle) throws ComException {
        invokeStandardVirtualMethod(7, (byte) 2, new Parameter[]{
                (handle == null) ? PTR_NULL : new Pointer(handle)
        });
    }

    /**
     * The first three arguments are outputs filled through their addresses and timeout is an input
     * by value; this order must match the native signature.
     */
    public void getEvent(final Int32 eventCode, final VoidPointer param1,
                         final VoidPointer param2, final Int32 timeout) throws ComException {
        invokeStandardVirtualMethod(8, (byte) 2, new Parameter[]{
                (eventCode == null) ? PTR_NULL : new Pointer(eventCode),
                (param1 == null) ? PTR_NULL : new Pointer(param1),
                (param2 == null) ? PTR_NULL : new Pointer(param2),
                timeout
        });
    }

    /**
     * timeout goes by value, and eventCode is filled through its address.
     */
    public void waitForCompletion(final Int32 timeout, final Int32 eventCode) throws ComException {
        invokeStandardVirtualMethod(9, (byte) 2, new Parameter[]{
                timeout,
                (eventCode == null) ? PTR_NULL : new Pointer(eventCode)
        });
    }

    /**
     * Takes the code by value, unlike the output arguments above; restoreDefaultHandling at slot
     * 11 does the same.
     */
    public void cancelDefaultHandling(final Int32 eventCode) throws ComException {
        invokeStandardVirtualMethod(10, (byte) 2, new Parameter[]{
                eventCode
        });
    }

    public void restoreDefaultHandling(final Int32 eventCode) throws ComException {
        invokeStandardVirtualMethod(11, (byte) 2, new Parameter[]{
                eventCode
        });
    }

    /**
     * All three go by value, so the objects getEvent filled can be passed back as they are.
     */
    public void freeEventParams(final Int32 eventCode, final VoidPointer param1, final VoidPointer param2) throws ComException {
        invokeStandardVirtualMethod(12, (byte) 2, new Parameter[]{
                eventCode,
                param1,
                param2
        });
    }

    @Override
    public IID getIID() {
        return interfaceId;
    }

    @Override
    public Object clone() {
        return new IMediaEventImpl(this);
    }
}
