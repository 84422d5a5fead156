/*
 * Declares a filter's state control, covering stop, pause and run, a state query bounded by a
 * timeout, and the reference clock it follows.
 */
package com.teamdev.jxcapture.video.win.directshow.wrappers;

import com.jniwrapper.Int64;
import com.jniwrapper.UInt32;
import com.teamdev.jxdesktop.win32.com.ComException;
import com.teamdev.jxdesktop.win32.com.IPersist;

public interface IMediaFilter extends IPersist {

    String INTERFACE_IDENTIFIER = "{56A86899-0AD4-11CE-B03A-0020AF0BA770}";

    void stop() throws ComException;

    void pause() throws ComException;

    /**
     * start is a reference time in 100-nanosecond units.
     */
    void run(Int64 start) throws ComException;

    void getState(UInt32 timeout, FilterState state) throws ComException;

    void setSyncSource(IReferenceClock clock) throws ComException;

    void getSyncSource(IReferenceClock clock) throws ComException;
}
