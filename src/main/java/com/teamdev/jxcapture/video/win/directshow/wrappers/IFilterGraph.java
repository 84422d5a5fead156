/*
 * Declares the Java view of the DirectShow filter graph: filters are added, found by name, listed
 * and removed, and their pins connected, reconnected or disconnected, with each failure thrown as
 * ComException.
 */
package com.teamdev.jxcapture.video.win.directshow.wrappers;

import com.jniwrapper.WideString;
import com.teamdev.jxdesktop.win32.com.ComException;
import com.teamdev.jxdesktop.win32.com.IUnknown;

public interface IFilterGraph extends IUnknown {

    String INTERFACE_IDENTIFIER = "{56A8689F-0AD4-11CE-B03A-0020AF0BA770}";

    void addFilter(IBaseFilter filter, WideString name) throws ComException;

    void removeFilter(IBaseFilter filter) throws ComException;

    void enumFilters(IEnumFilters enumerator) throws ComException;

    void findFilterByName(WideString name, IBaseFilter filter) throws ComException;

    /**
     * Uses the given media type for a direct link between the two pins, with no intermediate
     * filters inserted.
     */
    void connectDirect(IPin outPin, IPin inPin, MediaType mediaType) throws ComException;

    void reconnect(IPin outPin) throws ComException;

    void disconnect(IPin pin) throws ComException;

    void setDefaultSyncSource() throws ComException;
}
