/*
 * Extends the filter graph with automatic graph building: it connects or renders pins and whole
 * files, adds source filters, sets a log file and can abort a build in progress.
 */
package com.teamdev.jxcapture.video.win.directshow.wrappers;

import com.jniwrapper.WideString;
import com.teamdev.jxdesktop.win32.com.ComException;
import com.teamdev.jxdesktop.win32.Handle;

public interface IGraphBuilder extends IFilterGraph {
    public static final String INTERFACE_IDENTIFIER = "{56A868A9-0AD4-11CE-B03A-0020AF0BA770}";

    /**
     * Unlike connectDirect, this may insert intermediate filters to make the two pins compatible.
     */
    void connect(IPin outPin, IPin inPin) throws ComException;

    void render(IPin outPin) throws ComException;

    void renderFile(WideString filename, WideString playList) throws ComException;

    void addSourceFilter(WideString filename, WideString filterName, IBaseFilter filter) throws ComException;

    void setLogFile(Handle logFile) throws ComException;

    void abort() throws ComException;

    void shouldOperationContinue() throws ComException;
}
