/*
 * The grabber calls back once per sample, giving sampleCB the sample object and bufferCB a pointer
 * to the bytes and their length, each with the sample time in seconds.
 */
package com.teamdev.jxcapture.video.win.directshow.wrappers;

import com.jniwrapper.DoubleFloat;
import com.jniwrapper.LongInt;
import com.jniwrapper.Pointer;
import com.teamdev.jxdesktop.win32.com.ComException;
import com.teamdev.jxdesktop.win32.com.IUnknown;

public interface ISampleGrabberCB extends IUnknown {
    String INTERFACE_IDENTIFIER = "{0579154A-2B53-4994-B0D0-E773148EFF85}";

    void sampleCB(DoubleFloat sampleTime, IUnknown sample) throws ComException;

    void bufferCB(DoubleFloat sampleTime, Pointer.Void buffer, LongInt bufferLength) throws ComException;
}
