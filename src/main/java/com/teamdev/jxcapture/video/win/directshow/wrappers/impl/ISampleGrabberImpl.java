/*
 * Wraps a native sample grabber. Java code can set the media type it accepts, choose one-shot or
 * buffered capture, read the latest buffer and register an ISampleGrabberCB callback. Each method
 * maps to a fixed slot in the native table and passes its arguments as jniwrapper parameters.
 * getConnectedMediaType allocates its own result, while getCurrentBuffer writes into objects the
 * caller supplies.
 */
package com.teamdev.jxcapture.video.win.directshow.wrappers.impl;

import com.jniwrapper.Bool;
import com.jniwrapper.LongInt;
import com.jniwrapper.Parameter;
import com.jniwrapper.Pointer;
import com.teamdev.jxcapture.video.win.directshow.wrappers.ISampleGrabber;
import com.teamdev.jxcapture.video.win.directshow.wrappers.ISampleGrabberCB;
import com.teamdev.jxcapture.video.win.directshow.wrappers.MediaType;
import com.teamdev.jxdesktop.win32.com.ComException;
import com.teamdev.jxdesktop.win32.com.IUnknown;
import com.teamdev.jxdesktop.win32.com.impl.IUnknownImpl;
import com.teamdev.jxdesktop.win32.com.types.IID;

public class ISampleGrabberImpl extends IUnknownImpl implements ISampleGrabber {
    // Interface id
    public static final String INTERFACE_IDENTIFIER = "{6B652FFF-11FE-4fce-92AD-0266B5D7C78F}";
    private static final IID iid = IID.create(INTERFACE_IDENTIFIER);

    /**
     * Creates an <code>ISampleGrabberImpl</code> wrapper with no pointer inside
     */
    public ISampleGrabberImpl() {
    }

    /**
     * Creates an <code>ISampleGrabberImpl</code> instance from other object
     *
     * @param source source object
     * @throws com.teamdev.jxdesktop.win32.com.ComException if native problems were occurred
     */
    public ISampleGrabberImpl(IUnknownImpl source) throws ComException {
        super(source);
    }

    public ISampleGrabberImpl(IUnknown unknownPointer) {
        super(unknownPointer);
    }

    public void setOneShot(boolean oneShot) throws ComException {
        // The Java boolean is converted to a native Bool and passed by value.
        invokeStandardVirtualMethod(3, (byte) 2, new Parameter[]{new Bool(oneShot)});
    }

    public void setMediaType(MediaType type) throws ComException {
        invokeStandardVirtualMethod(4, (byte) 2, new Parameter[]{new Pointer(type)});
    }

    public MediaType getConnectedMediaType() throws ComException {
        // A fresh MediaType is passed by pointer and filled by native code, so each call returns a
        // new object.
        MediaType result = new MediaType();
        invokeStandardVirtualMethod(5, (byte) 2, new Parameter[]{new Pointer(result)});
        return result;
    }

    public void setBufferSamples(boolean bufferSamples) throws ComException {
        invokeStandardVirtualMethod(6, (byte) 2, new Parameter[]{new Bool(bufferSamples)});
    }

    public void getCurrentBuffer(LongInt bufferSize, Pointer.Void buffer) throws ComException {
        // bufferSize goes by pointer so native code can write a size back; buffer is passed as
        // given, without a wrapper.
        invokeStandardVirtualMethod(7, (byte) 2, new Parameter[]{new Pointer(bufferSize), buffer});
    }

    public void setCallback(ISampleGrabberCB callback, long whichMethod) throws ComException {
        // The index is the position in the native table, so slot 9 follows getCurrentBuffer's 7
        // and this class makes no call to slot 8. The callback is cast to Parameter, so it must be
        // a jniwrapper type, and whichMethod travels as a LongInt.
        invokeStandardVirtualMethod(9, (byte) 2, new Parameter[]{
                (Parameter) callback,
                new LongInt(whichMethod)
        });
    }

    /**
     * Returns an interface identifier
     *
     * @return a iid structure
     */
    @Override
    public IID getIID() {
        return iid;
    }

    @Override
    public Object clone() {
        return new ISampleGrabberImpl(this);
    }
}
