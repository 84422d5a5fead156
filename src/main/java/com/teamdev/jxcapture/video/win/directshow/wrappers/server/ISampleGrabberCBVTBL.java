/*
 * Describes to the COM server layer the native method table for ISampleGrabberCB: the IUnknown
 * entries inherited from IUnknownVTBL come first, then sampleCB and bufferCB in that order, each
 * returning an HResult.
 */
package com.teamdev.jxcapture.video.win.directshow.wrappers.server;

import com.jniwrapper.DoubleFloat;
import com.jniwrapper.LongInt;
import com.jniwrapper.Parameter;
import com.jniwrapper.Pointer;
import com.teamdev.jxdesktop.win32.HResult;
import com.teamdev.jxdesktop.win32.com.ComServerRegistry;
import com.teamdev.jxdesktop.win32.com.impl.IUnknownImpl;
import com.teamdev.jxdesktop.win32.com.server.CoInterfaceVTBL;
import com.teamdev.jxdesktop.win32.com.server.IUnknownVTBL;

public class ISampleGrabberCBVTBL extends IUnknownVTBL {
    public ISampleGrabberCBVTBL(ComServerRegistry _f) {
        super(_f);
        // The prototype parameters fix the native signatures: a double time plus an interface
        // pointer for sampleCB, and a double time plus a raw buffer pointer and its length for
        // bufferCB. The names match the methods SampleGrabberCallback implements.
        addMembers(new CoInterfaceVTBL.MethodCallback[]{
            new CoInterfaceVTBL.MethodCallback("sampleCB", new HResult(), new Parameter[]{new DoubleFloat(), new IUnknownImpl()}), new CoInterfaceVTBL.MethodCallback("bufferCB", new HResult(), new Parameter[]{new DoubleFloat(), new Pointer.Void(), new LongInt()})});
    }
}
