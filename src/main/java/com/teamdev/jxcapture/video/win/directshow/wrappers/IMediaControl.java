package com.teamdev.jxcapture.video.win.directshow.wrappers;

import com.jniwrapper.Int32;
import com.teamdev.jxdesktop.win32.com.ComException;
import com.teamdev.jxdesktop.win32.com.ComInterface;
import com.teamdev.jxdesktop.win32.com.types.BStr;

/**
 * Controls the flow of data through the filter graph: run, pause and stop.
 */
public interface IMediaControl extends ComInterface {
    String INTERFACE_IDENTIFIER = "{56A868B1-0AD4-11CE-B03A-0020AF0BA770}";

    void run() throws ComException;

    void pause() throws ComException;

    void stop() throws ComException;

    /**
     * Writes the graph state into state: 0 stopped, 1 paused, 2 running.
     */
    void getState(Int32 timeout, Int32 state) throws ComException;

    void renderFile(BStr bStr) throws ComException;

    void addSourceFilter(BStr bStr, ComInterface filter) throws ComException;

    ComInterface getFilterCollection() throws ComException;

    ComInterface getRegFilterCollection() throws ComException;

    void stopWhenReady() throws ComException;
}
