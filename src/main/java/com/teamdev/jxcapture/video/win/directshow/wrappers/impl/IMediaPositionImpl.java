/*
 * Wraps a native media-position interface for reading and setting duration, current position, stop
 * time, preroll time and rate, and for asking whether seeking is possible. Each getter creates a
 * fresh DoubleFloat or Int32, passes its address so the native call writes the value, then returns
 * it. Setters pass the value directly. Slots run from 7 to 17, and any failure arrives as
 * ComException, so a returned value comes only from a call that did not throw.
 */
package com.teamdev.jxcapture.video.win.directshow.wrappers.impl;

import com.jniwrapper.DoubleFloat;
import com.jniwrapper.Int32;
import com.jniwrapper.Parameter;
import com.jniwrapper.Pointer;
import com.teamdev.jxcapture.video.win.directshow.wrappers.IMediaPosition;
import com.teamdev.jxdesktop.win32.com.ComException;
import com.teamdev.jxdesktop.win32.com.IUnknown;
import com.teamdev.jxdesktop.win32.com.impl.IUnknownImpl;
import com.teamdev.jxdesktop.win32.com.impl.DispatchImpl;
import com.teamdev.jxdesktop.win32.com.types.IID;
import com.teamdev.jxdesktop.win32.com.types.ClsCtx;
import com.teamdev.jxdesktop.win32.ole.ComObject;

/**
 * Extends DispatchImpl, so the position methods start at slot 7, and the slot order must follow the native
 * interface.
 */
public class IMediaPositionImpl extends DispatchImpl implements IMediaPosition {
    public static final String INTERFACE_IDENTIFIER = "{56A868B2-0AD4-11CE-B03A-0020AF0BA770}";
    private static final IID interfaceId = IID.create(INTERFACE_IDENTIFIER);

    public IMediaPositionImpl() {
    }

    protected IMediaPositionImpl(IUnknownImpl impl) throws ComException {
        super(impl);
    }

    public IMediaPositionImpl(IUnknown unknown) throws ComException {
        super(unknown);
    }

    public IMediaPositionImpl(ComObject comObject, ClsCtx flags) throws ComException {
        super(comObject, flags);
    }

    public IMediaPositionImpl(ComObject comObject, IUnknownImpl owner, ClsCtx flags) throws ComException {
        super(comObject, owner, flags);
    }

    /**
     * The holder is created before the call; if the native call throws, it is never returned.
     */
    public DoubleFloat getDuration() throws ComException {
        final DoubleFloat duration = new DoubleFloat();
        invokeStandardVirtualMethod(7, (byte) 2, new Parameter[]{
                new Pointer(duration),
        });
        // Returns the holder that was passed by address, now holding the native value.
        return duration;
    }

    /**
     * The new current position is passed by value.
     */
    public void setCurrentPosition(final DoubleFloat position) throws ComException {
        invokeStandardVirtualMethod(8, (byte) 2, new Parameter[]{
                position
        });
    }

    /**
     * Follows setCurrentPosition at slot 8: for this pair the setter comes first.
     */
    public DoubleFloat getCurrentPosition() throws ComException {
        final DoubleFloat position = new DoubleFloat();
        invokeStandardVirtualMethod(9, (byte) 2, new Parameter[]{
                new Pointer(position),
        });
        return position;
    }

    /**
     * For stop time the getter comes first, at 10, with setStopTime at 11, the reverse of the
     * current-position pair.
     */
    public DoubleFloat getStopTime() throws ComException {
        final DoubleFloat stopTime = new DoubleFloat();
        invokeStandardVirtualMethod(10, (byte) 2, new Parameter[]{
                new Pointer(stopTime),
        });
        return stopTime;
    }

    public void setStopTime(final DoubleFloat stopTime) throws ComException {
        invokeStandardVirtualMethod(11, (byte) 2, new Parameter[]{
                stopTime
        });
    }

    /**
     * Preroll time keeps the stop-time order: getter at 12, setter at 13.
     */
    public DoubleFloat getPrerollTime() throws ComException {
        final DoubleFloat prerollTime = new DoubleFloat();
        invokeStandardVirtualMethod(12, (byte) 2, new Parameter[]{
                new Pointer(prerollTime),
        });
        return prerollTime;
    }

    public void setPrerollTime(final DoubleFloat prerollTime) throws ComException {
        invokeStandardVirtualMethod(13, (byte) 2, new Parameter[]{
                prerollTime
        });
    }

    /**
     * Rate goes back to the setter first: setRate is 14 and getRate is 15.
     */
    public void setRate(final DoubleFloat rate) throws ComException {
        invokeStandardVirtualMethod(14, (byte) 2, new Parameter[]{
                rate
        });
    }

    public DoubleFloat getRate() throws ComException {
        final DoubleFloat rate = new DoubleFloat();
        invokeStandardVirtualMethod(15, (byte) 2, new Parameter[]{
                new Pointer(rate),
        });
        return rate;
    }

    /**
     * Returns an Int32 rather than a boolean; the native side writes the flag through its address
     * and the caller reads its value.
     */
    public Int32 canSeekForward() throws ComException {
        final Int32 capable = new Int32();
        invokeStandardVirtualMethod(16, (byte) 2, new Parameter[]{
                new Pointer(capable),
        });
        return capable;
    }

    /**
     * Same pattern as canSeekForward, at slot 17, the last one used here.
     */
    public Int32 canSeekBackward() throws ComException {
        final Int32 capable = new Int32();
        invokeStandardVirtualMethod(17, (byte) 2, new Parameter[]{
                new Pointer(capable),
        });
        return capable;
    }

    @Override
    public IID getIID() {
        return interfaceId;
    }

    @Override
    public Object clone() {
        return new IMediaPositionImpl(this);
    }
}
