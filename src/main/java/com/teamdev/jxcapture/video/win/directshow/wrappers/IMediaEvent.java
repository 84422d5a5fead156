/*
 * Gives Java access to the graph's event queue: a caller can fetch a handle to wait on, take
 * events with a timeout, wait for playback to complete, and cancel or restore default handling for
 * one event code.
 */
package com.teamdev.jxcapture.video.win.directshow.wrappers;

import com.jniwrapper.Int32;
import com.teamdev.jxdesktop.win32.com.ComException;
import com.teamdev.jxdesktop.win32.com.IDispatch;
import com.teamdev.jxdesktop.win32.com.types.VoidPointer;

/**
 * Event notification interface of the graph. It extends IDispatch, so it uses that base rather than
 * IUnknown.
 */
public interface IMediaEvent extends IDispatch {
    String INTERFACE_IDENTIFIER = "{56A868B6-0AD4-11CE-B03A-0020AF0BA770}";

    void getEventHandle(VoidPointer eventHandle) throws ComException;

    void getEvent(Int32 eventCode, VoidPointer param1, VoidPointer param2, Int32 timeout) throws ComException;

    void waitForCompletion(Int32 timeout, Int32 eventCode) throws ComException;

    void cancelDefaultHandling(Int32 eventCode) throws ComException;

    void restoreDefaultHandling(Int32 eventCode) throws ComException;

    /**
     * Each event taken through getEvent should come back here with the same code and parameters,
     * so their resources get released.
     */
    void freeEventParams(Int32 eventCode, VoidPointer param1, VoidPointer param2) throws ComException;
}
