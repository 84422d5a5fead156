/*
 * Controls a sample grabber filter, which copies the samples passing through a graph. It either
 * keeps the latest sample for getCurrentBuffer or hands each sample to a callback.
 */
package com.teamdev.jxcapture.video.win.directshow.wrappers;

import com.jniwrapper.LongInt;
import com.jniwrapper.Pointer;
import com.teamdev.jxdesktop.win32.com.ComException;
import com.teamdev.jxdesktop.win32.com.IUnknown;

public interface ISampleGrabber extends IUnknown {
    String INTERFACE_IDENTIFIER = "{6B652FFF-11FE-4fce-92AD-0266B5D7C78F}";

    void setOneShot(boolean oneShot) throws ComException;

    /**
     * Sets the type the filter will accept, so it has to be called before the pins connect.
     */
    void setMediaType(MediaType mediaType) throws ComException;

    MediaType getConnectedMediaType() throws ComException;

    void setBufferSamples(boolean bufferEnabled) throws ComException;

    void getCurrentBuffer(LongInt bufferSize, Pointer.Void buffer) throws ComException;

    /**
     * whichMethodToCallback selects the callback method: 0 for sampleCB and 1 for bufferCB.
     */
    void setCallback(ISampleGrabberCB callback, long whichMethodToCallback) throws ComException;
}
