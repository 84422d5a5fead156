/*
 * Declares the clock that times streams: it reports the current time and can signal an event once
 * or a semaphore at regular intervals.
 */
package com.teamdev.jxcapture.video.win.directshow.wrappers;

import com.jniwrapper.Int64;
import com.teamdev.jxdesktop.win32.com.ComException;
import com.teamdev.jxdesktop.win32.com.IUnknown;
import com.teamdev.jxdesktop.win32.Handle;

public interface IReferenceClock extends IUnknown {

    public static final String INTERFACE_IDENTIFIER = "{56A86897-0AD4-11CE-B03A-0020AF0BA770}";

    void getTime(Int64 pTime) throws ComException;

    void adviseTime(Int64 baseTime, Int64 streamTime, Handle hEvent, Handle pdwAdviseCookie) throws ComException;

    void advisePeriodic(Int64 startTime, Int64 periodTime, Handle hSemaphore, Handle pdwAdviseCookie) throws ComException;

    /**
     * Cancels a request made by adviseTime or advisePeriodic, identified by the cookie that
     * request returned.
     */
    void unadvise(Handle dwAdviseCookie) throws ComException;
}
