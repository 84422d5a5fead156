/*
 * Wraps a native media-filter interface that controls a filter's running state and its reference
 * clock. The class extends IPersistImpl, whose single method takes slot 3 after IUnknown's 0 to 2,
 * so this interface's methods run from slot 4 to 9. Each method packs its arguments into a
 * Parameter array for invokeStandardVirtualMethod. Outputs such as the state and the current clock
 * are passed by address.
 */
package com.teamdev.jxcapture.video.win.directshow.wrappers.impl;

import com.jniwrapper.Const;
import com.jniwrapper.Int64;
import com.jniwrapper.Parameter;
import com.jniwrapper.Pointer;
import com.jniwrapper.UInt32;
import com.teamdev.jxcapture.video.win.directshow.wrappers.FilterState;
import com.teamdev.jxcapture.video.win.directshow.wrappers.IMediaFilter;
import com.teamdev.jxcapture.video.win.directshow.wrappers.IReferenceClock;
import com.teamdev.jxdesktop.win32.com.ComException;
import com.teamdev.jxdesktop.win32.com.IUnknown;
import com.teamdev.jxdesktop.win32.com.impl.IPersistImpl;
import com.teamdev.jxdesktop.win32.com.impl.IUnknownImpl;
import com.teamdev.jxdesktop.win32.com.types.IID;
import com.teamdev.jxdesktop.win32.com.types.ClsCtx;
import com.teamdev.jxdesktop.win32.ole.ComObject;

public class IMediaFilterImpl extends IPersistImpl implements IMediaFilter {
    public static final String INTERFACE_IDENTIFIER = "{56A86899-0AD4-11CE-B03A-0020AF0BA770}";
    private static final IID interfaceId = IID.create(INTERFACE_IDENTIFIER);

    public IMediaFilterImpl() {
    }

    protected IMediaFilterImpl(IUnknownImpl impl) throws ComException {
        super(impl);
    }

    public IMediaFilterImpl(IUnknown unknown) throws ComException {
        super(unknown);
    }

    public IMediaFilterImpl(ComObject comObject, ClsCtx flags) throws ComException {
        super(comObject, flags);
    }

    public IMediaFilterImpl(ComObject comObject, IUnknownImpl owner, ClsCtx flags) throws ComException {
        super(comObject, owner, flags);
    }

    /**
     * Slot 4 rather than 3 because of the inherited IPersist method; stop and pause take no
     * arguments.
     */
    public void stop() throws ComException {
        invokeStandardVirtualMethod(4, (byte) 2, new Parameter[]{
        });
    }

    public void pause() throws ComException {
        invokeStandardVirtualMethod(5, (byte) 2, new Parameter[]{
        });
    }

    /**
     * startTime goes by value as a 64-bit integer.
     */
    public void run(final Int64 startTime) throws ComException {
        invokeStandardVirtualMethod(6, (byte) 2, new Parameter[]{
                startTime
        });
    }

    /**
     * timeout goes by value, and state is passed by address so the native side can write the
     * filter state into it.
     */
    public void getState(final UInt32 timeout, final FilterState state) throws ComException {
        invokeStandardVirtualMethod(7, (byte) 2, new Parameter[]{
                timeout,
                (state == null) ? PTR_NULL : new Pointer(state)
        });
    }

    /**
     * setSyncSource passes the clock read-only, whereas getSyncSource at the next slot wraps it in
     * Pointer so the native call can write the current clock into it.
     */
    public void setSyncSource(final IReferenceClock clock) throws ComException {
        invokeStandardVirtualMethod(8, (byte) 2, new Parameter[]{
                (clock == null) ? PTR_NULL : new Const((Parameter) clock)
        });
    }

    public void getSyncSource(final IReferenceClock clock) throws ComException {
        invokeStandardVirtualMethod(9, (byte) 2, new Parameter[]{
                (clock == null) ? PTR_NULL : new Pointer((Parameter) clock)
        });
    }

    @Override
    public IID getIID() {
        return interfaceId;
    }

    @Override
    public Object clone() {
        return new IMediaFilterImpl(this);
    }
}
