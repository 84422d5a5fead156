/*
 * Wraps a native media-control interface that drives a graph's playback: run, pause, stop, a state
 * query, and loading of files or source filters. Each call goes through
 * invokeStandardVirtualMethod with slots 7 to 15, packing its arguments in native order.
 * getFilterCollection and getRegFilterCollection return dispatch objects filled by the native
 * call. The other methods return nothing and report failure as ComException.
 */
package com.teamdev.jxcapture.video.win.directshow.wrappers.impl;

import com.jniwrapper.Const;
import com.jniwrapper.Int32;
import com.jniwrapper.Parameter;
import com.jniwrapper.Pointer;
import com.teamdev.jxcapture.video.win.directshow.wrappers.IMediaControl;
import com.teamdev.jxdesktop.win32.com.ComException;
import com.teamdev.jxdesktop.win32.com.IUnknown;
import com.teamdev.jxdesktop.win32.com.IDispatch;
import com.teamdev.jxdesktop.win32.com.impl.IUnknownImpl;
import com.teamdev.jxdesktop.win32.com.impl.DispatchImpl;
import com.teamdev.jxdesktop.win32.com.types.IID;
import com.teamdev.jxdesktop.win32.com.types.BStr;
import com.teamdev.jxdesktop.win32.com.types.ClsCtx;
import com.teamdev.jxdesktop.win32.ole.ComObject;

/**
 * Extends DispatchImpl rather than IUnknownImpl, so slots 3 to 6 belong to the base class and this interface
 * starts at slot 7.
 */
public class IMediaControlImpl extends DispatchImpl implements IMediaControl {
    public static final String INTERFACE_IDENTIFIER = "{56A868B1-0AD4-11CE-B03A-0020AF0BA770}";
    /**
     * Built from the constant above once, at class load.
     */
    private static final IID interfaceId = IID.create(INTERFACE_IDENTIFIER);

    public IMediaControlImpl() {
    }

    protected IMediaControlImpl(IUnknownImpl impl) throws ComException {
        super(impl);
    }

    public IMediaControlImpl(IUnknown unknown) throws ComException {
        super(unknown);
    }

    public IMediaControlImpl(ComObject comObject, ClsCtx flags) throws ComException {
        super(comObject, flags);
    }

    public IMediaControlImpl(ComObject comObject, IUnknownImpl owner, ClsCtx flags) throws ComException {
        super(comObject, owner, flags);
    }

    /**
     * run, pause and stop take no arguments and differ only by slot, so a wrong slot number would
     * silently invoke a different command.
     */
    public void run() throws ComException {
        invokeStandardVirtualMethod(7, (byte) 2, new Parameter[]{
        });
    }

    public void pause() throws ComException {
        invokeStandardVirtualMethod(8, (byte) 2, new Parameter[]{
        });
    }

    public void stop() throws ComException {
        invokeStandardVirtualMethod(9, (byte) 2, new Parameter[]{
        });
    }

    /**
     * timeout goes by value, while state is passed by address so the native call can write the
     * current state into it.
     */
    public void getState(final Int32 timeout, final Int32 state) throws ComException {
        invokeStandardVirtualMethod(10, (byte) 2, new Parameter[]{
                timeout,
                (state == null) ? PTR_NULL : new Pointer(state)
        });
    }

    /**
     * The string is passed as a read-only argument of type BStr; null becomes a null pointer.
     */
    public void renderFile(final BStr bStr) throws ComException {
        invokeStandardVirtualMethod(11, (byte) 2, new Parameter[]{
                (bStr == null) ? PTR_NULL : new Const(bStr)
        });
    }

    /**
     * The string is read-only, while filter is passed by address so the native call can write a
     * dispatch interface into it.
     */
    public void addSourceFilter(final BStr bStr, final IDispatch filter) throws ComException {
        invokeStandardVirtualMethod(12, (byte) 2, new Parameter[]{
                (bStr == null) ? PTR_NULL : new Const(bStr),
                (filter == null) ? PTR_NULL : new Pointer((Parameter) filter)
        });
    }

    /**
     * A fresh DispatchImpl is passed by address for the native call to fill, and is returned even if nothing
     * was written, unless an exception was thrown first.
     */
    public IDispatch getFilterCollection() throws ComException {
        DispatchImpl dispatch = new DispatchImpl();
        invokeStandardVirtualMethod(13, (byte) 2, new Parameter[]{
                new Pointer(dispatch)
        });
        return dispatch;
    }

    /**
     * Follows getFilterCollection's pattern at the next slot, 14.
     */
    public IDispatch getRegFilterCollection() throws ComException {
        DispatchImpl dispatch = new DispatchImpl();
        invokeStandardVirtualMethod(14, (byte) 2, new Parameter[]{
                new Pointer(dispatch)
        });
        return dispatch;
    }

    /**
     * Takes no arguments, like run, pause and stop, and uses the last slot here, 15.
     */
    public void stopWhenReady() throws ComException {
        invokeStandardVirtualMethod(15, (byte) 2, new Parameter[]{
        });
    }

    @Override
    public IID getIID() {
        return interfaceId;
    }

    @Override
    public Object clone() {
        return new IMediaControlImpl(this);
    }
}
