/*
 * Wraps a native COM interface pointer so its methods can be called from Java. Each method
 * forwards its arguments to one fixed virtual-table slot through invokeStandardVirtualMethod.
 * Slots start at 3, just after the three IUnknown methods that every COM interface begins with,
 * and rise in declaration order up to 13. Getters allocate an empty jniwrapper value, pass a
 * Pointer to it so the native method can fill it in, and return that value. Sink and sample
 * arguments are passed as the caller's own wrapper objects.
 */
package com.teamdev.jxcapture.video.win.directshow.encoding.wmv.impl;

import com.jniwrapper.Parameter;
import com.jniwrapper.Pointer;
import com.jniwrapper.UInt16;
import com.jniwrapper.UInt32;
import com.jniwrapper.UInt64;
import com.teamdev.jxcapture.video.win.directshow.Bool;
import com.teamdev.jxcapture.video.win.directshow.encoding.wmv.IWMWriterAdvanced;
import com.teamdev.jxcapture.video.win.directshow.encoding.wmv.IWMWriterSink;
import com.teamdev.jxcapture.video.win.directshow.wrappers.INSSBuffer;
import com.teamdev.jxcapture.video.win.directshow.wrappers.WmWriterStatistics;
import com.teamdev.jxdesktop.win32.com.ComException;
import com.teamdev.jxdesktop.win32.com.IUnknown;
import com.teamdev.jxdesktop.win32.com.impl.IUnknownImpl;
import com.teamdev.jxdesktop.win32.com.types.IID;

public class IWMWriterAdvancedImpl extends IUnknownImpl implements IWMWriterAdvanced {

    public static final String INTERFACE_IDENTIFIER = "{96406BE3-2B2B-11d3-B36B-00C04F6108FF}";

    /**
     * Built once from INTERFACE_IDENTIFIER when the class loads, and shared by every instance
     * through getIID.
     */
    private static final IID interfaceId = IID.create(INTERFACE_IDENTIFIER);

    public IWMWriterAdvancedImpl() {
    }

    public IWMWriterAdvancedImpl(IUnknownImpl peer) throws ComException {
        super(peer);
    }

    public IWMWriterAdvancedImpl(IUnknown peer) {
        super(peer);
    }

    public UInt32 getSinkCount() throws ComException {
        UInt32 sinkCount = new UInt32();
        // The count comes back through an out-parameter: the Pointer gives the native method the
        // address of sinkCount, and the value is filled in before this method returns.
        invokeStandardVirtualMethod(3, (byte) 2, new Parameter[]{new Pointer(sinkCount)});
        return sinkCount;
    }

    public void getSink(UInt32 sinkNumber, IWMWriterSink ppSink) throws ComException {
        // ppSink is both passed in and filled: the Pointer to it lets the native call write the
        // requested sink into the caller's object, so the caller supplies an empty wrapper.
        invokeStandardVirtualMethod(4, (byte) 2, new Parameter[]{sinkNumber, new Pointer((Parameter) ppSink)});
    }

    public void addSink(IWMWriterSink pSink) throws ComException {
        invokeStandardVirtualMethod(5, (byte) 2, new Parameter[]{new Pointer((Parameter) pSink)});
    }

    public void removeSink(IWMWriterSink pSink) throws ComException {
        invokeStandardVirtualMethod(6, (byte) 2, new Parameter[]{new Pointer((Parameter) pSink)});
    }

    public void writeStreamSample(UInt16 streamNumber, UInt64 time, UInt32 sampleDuration,
            UInt64 outputFlags, UInt32 inputFlags, INSSBuffer pSample) throws ComException {
        // Arguments are passed by value in the listed order, and pSample goes directly rather than
        // through a Pointer, unlike the out-parameters elsewhere in this class.
        invokeStandardVirtualMethod(7, (byte) 2, new Parameter[]{
                streamNumber, time, sampleDuration, outputFlags, inputFlags, (Parameter) pSample
        });
    }

    public void setLiveSource(Bool isLive) throws ComException {
        invokeStandardVirtualMethod(8, (byte) 2, new Parameter[]{isLive});
    }

    public Bool isRealTime() throws ComException {
        Bool realTime = new Bool();
        invokeStandardVirtualMethod(9, (byte) 2, new Parameter[]{
                new Pointer(realTime)});
        return realTime;
    }

    public UInt64 getWriterTime() throws ComException {
        UInt64 writerTime = new UInt64();
        invokeStandardVirtualMethod(10, (byte) 2, new Parameter[]{
                new Pointer(writerTime)});
        return writerTime;
    }

    public void getStatistics(UInt16 streamNumber, WmWriterStatistics stats) throws ComException {
        invokeStandardVirtualMethod(11, (byte) 2, new Parameter[]{
                streamNumber, new Pointer(stats)
        });
    }

    public void setSyncTolerance(UInt32 slippage) throws ComException {
        invokeStandardVirtualMethod(12, (byte) 2, new Parameter[]{slippage});
    }

    public UInt32 getSyncTolerance() throws ComException {
        UInt32 slippage = new UInt32();
        invokeStandardVirtualMethod(13, (byte) 2, new Parameter[]{
                new Pointer(slippage)});
        return slippage;
    }

    @Override
    public IID getIID() {
        return interfaceId;
    }

    /**
     * Cloning wraps this object as the peer of a new wrapper instead of copying any fields.
     */
    @Override
    public Object clone() {
        return new IWMWriterAdvancedImpl(this);
    }

}
