package com.teamdev.jxcapture.video.win.directshow.wrappers;

import com.jniwrapper.UInt32;
import com.teamdev.jxdesktop.win32.com.ComException;
import com.teamdev.jxdesktop.win32.com.IUnknown;

/**
 * Enumerates the filters in a filter graph.
 */
public interface IEnumFilters extends IUnknown {

    /**
     * Interface identifier.
     */
    String INTERFACE_IDENTIFIER = "{56A86893-0AD4-11CE-B03A-0020AF0BA770}";

    /**
     * Gets a number of filters from the enumeration.
     *
     * @param cFilters Number of filters to retrieve.
     * @param ppFilter Array of filter references.
     * @param pcFetched Returns the number of filters that were actually returned (which may be less than requested).
     *                  Note that this can be set to NULL if cFilters is 1.
     * @throws ComException A COM exception occurred.
     */
    void next(UInt32 cFilters, IBaseFilter ppFilter, UInt32 pcFetched)
            throws ComException;

    /**
     * Skips a supplied number of filters in the enumeration list.
     *
     * @param cFilters Number of filters to skip.
     * @throws ComException A COM exception occurred.
     */
    void skip(UInt32 cFilters)
            throws ComException;

    /**
     * Resets the filter enumerator.
     *
     * @throws ComException A COM exception occurred.
     */
    void reset()
            throws ComException;

    /**
     * Clones this enumerator.
     *
     * @param ppEnum Returns an IEnumFilters interface. The clone has the same internal state,
     *               including current position in the enumeration, as the original object.
     * @throws ComException A COM exception occurred.
     */
    void invokeClone(IEnumFilters ppEnum)
            throws ComException;
}
