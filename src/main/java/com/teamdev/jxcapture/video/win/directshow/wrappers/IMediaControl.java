package com.teamdev.jxcapture.video.win.directshow.wrappers;

import com.jniwrapper.Int32;
import com.teamdev.jxdesktop.win32.com.ComException;
import com.teamdev.jxdesktop.win32.com.IDispatch;

/**
 * Controls the flow of data through the filter graph: run, pause and stop.
 */
public interface IMediaControl extends IDispatch {
    void run() throws ComException;

    void pause() throws ComException;

    void stop() throws ComException;

    /**
     * Writes the graph state into state: 0 stopped, 1 paused, 2 running.
     */
    void getState(Int32 timeout, Int32 state) throws ComException;

    void stopWhenReady() throws ComException;
}
