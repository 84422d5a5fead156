package com.teamdev.jxcapture.video.win.directshow.wrappers.impl;

import com.jniwrapper.DoubleFloat;
import com.jniwrapper.LongInt;
import com.jniwrapper.Parameter;
import com.jniwrapper.Pointer;
import com.teamdev.jxcapture.video.win.directshow.wrappers.ISampleGrabberCB;
import com.teamdev.jxdesktop.win32.com.ComException;
import com.teamdev.jxdesktop.win32.com.IUnknown;
import com.teamdev.jxdesktop.win32.com.impl.IUnknownImpl;
import com.teamdev.jxdesktop.win32.com.types.IID;

/**
 * Calls the callback's slots 3 and 4 on an existing native object. It does not implement a
 * callback in Java.
 */
public class ISampleGrabberCBImpl extends IUnknownImpl implements ISampleGrabberCB {
    // Interface id
    public static final String INTERFACE_IDENTIFIER = "{0579154A-2B53-4994-B0D0-E773148EFF85}";
    private static final IID iid = IID.create(INTERFACE_IDENTIFIER);

    /**
     * Creates an <code>IUnknown</code> wrapper with no pointer inside
     */
    public ISampleGrabberCBImpl() {
    }

    /**
     * Creates an <code>IUnknown</code> wrapper for <code>unknownPointer</code> COM interface
     * which pointer will be passed into pointer type parameter of <code>invokeStandardVirtualMethod</code>
     * method
     *
     * @param unknownPointer a COM interface
     */
    public ISampleGrabberCBImpl(IUnknown unknownPointer) {
        super(unknownPointer);
    }

    public void sampleCB(DoubleFloat sampleTime, IUnknown iSample) throws ComException {
        // The sample is passed by cast, so iSample must be a Parameter-backed wrapper or the cast
        // throws ClassCastException.
        invokeStandardVirtualMethod(3, (byte) 2, new Parameter[]{
                sampleTime,
                (Parameter) iSample
        });
    }

    public void bufferCB(DoubleFloat sampleTime, Pointer.Void buffer, LongInt bufferLength) throws ComException {
        // All three arguments go by value: the buffer address, not a copy of the data, along with
        // its length.
        invokeStandardVirtualMethod(4, (byte) 2, new Parameter[]{
                sampleTime,
                buffer,
                bufferLength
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
        return new ISampleGrabberCBImpl(this);
    }
}
