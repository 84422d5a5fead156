/*
 * Wraps a sink-side COM interface in the same way: each method forwards to a fixed virtual-table
 * slot from 3 to 7 through invokeStandardVirtualMethod. Buffers are passed directly as parameters,
 * except in allocateDataUnit, which passes a Pointer so the native side can fill the caller's
 * buffer wrapper. isRealTime returns a new Bool that is filled through a Pointer.
 */
package com.teamdev.jxcapture.video.win.directshow.encoding.wmv.impl;

import com.jniwrapper.Parameter;
import com.jniwrapper.Pointer;
import com.jniwrapper.UInt32;
import com.teamdev.jxcapture.video.win.directshow.Bool;
import com.teamdev.jxcapture.video.win.directshow.encoding.wmv.IWMWriterSink;
import com.teamdev.jxcapture.video.win.directshow.wrappers.INSSBuffer;
import com.teamdev.jxdesktop.win32.com.ComException;
import com.teamdev.jxdesktop.win32.com.IUnknown;
import com.teamdev.jxdesktop.win32.com.impl.IUnknownImpl;
import com.teamdev.jxdesktop.win32.com.types.IID;

public class IWMWriterSinkImpl extends IUnknownImpl implements IWMWriterSink {

    public static final String INTERFACE_IDENTIFIER = "{96406BE4-2B2B-11d3-B36B-00C04F6108FF}";

    private static final IID interfaceId = IID.create(INTERFACE_IDENTIFIER);

    public IWMWriterSinkImpl() {
    }

    public IWMWriterSinkImpl(IUnknownImpl peer) throws ComException {
        super(peer);
    }

    public IWMWriterSinkImpl(IUnknown peer) {
        super(peer);
    }

    public void onHeader(INSSBuffer pHeader) throws ComException {
        invokeStandardVirtualMethod(3, (byte) 2, new Parameter[]{(Parameter) pHeader});
    }

    public Bool isRealTime() throws ComException {
        Bool realTime = new Bool();
        invokeStandardVirtualMethod(4, (byte) 2, new Parameter[]{
                new Pointer(realTime)});
        return realTime;
    }

    public void allocateDataUnit(UInt32 dataUnitSize, INSSBuffer buffer) throws ComException {
        // The size is passed by value, and the buffer goes through a Pointer so the native method
        // can store the allocated unit in the caller's wrapper.
        invokeStandardVirtualMethod(5, (byte) 2, new Parameter[]{
                dataUnitSize, new Pointer((Parameter) buffer)});
    }

    public void onDataUnit(INSSBuffer pDataUnit) throws ComException {
        invokeStandardVirtualMethod(6, (byte) 2, new Parameter[]{(Parameter) pDataUnit});
    }

    public void onEndWriting() throws ComException {
        // An empty parameter array is passed because the native method takes no arguments beyond
        // the interface pointer itself.
        invokeStandardVirtualMethod(7, (byte) 2, new Parameter[]{});
    }

    @Override
    public IID getIID() {
        return interfaceId;
    }

    @Override
    public Object clone() {
        return new IWMWriterSinkImpl(this);
    }
}
