package com.teamdev.jxcapture.video.win.directshow.wrappers;

import com.jniwrapper.Pointer;
import com.jniwrapper.WideString;
import com.teamdev.jxdesktop.win32.com.ComException;

/**
 * Interface initializing and enumerating pins on the filters and finding other filters on the filter graph.
 * This interface is exposed by all filters in filter graphs.
 */
public interface IBaseFilter extends IMediaFilter {

    /**
     * Interface identifier.
     */
    String INTERFACE_IDENTIFIER = "{56A86895-0AD4-11CE-B03A-0020AF0BA770}";

    /**
     * Enumerates the pins on the filter. The filter graph uses this method when it runs the pin enumerator.
     *
     * @param ppEnum Address of a pointer to an IEnumPins interface associated with the pins of this filter.
     * @throws ComException A COM exception occurred.
     */
    void enumPins(IEnumPins ppEnum)
            throws ComException;

    /**
     * Finds a pin by identifier. The ID is a name that can be used to identify a specific pin on a given filter.
     * Pin IDs are not necessarily the same as pin names.
     *
     * @param id     String containing the pin identifier.
     * @param ppPin Address of a pointer to an IPin interface associated with the pin on the filter.
     * @throws ComException A COM exception occurred.
     */
    void findPin(WideString id, IPin ppPin)
            throws ComException;

    /**
     * Retrieves information about a filter.
     *
     * @param pInfo Address of a structure that receives information about the filter.
     * @throws ComException A COM exception occurred.
     */
    void queryFilterInfo(FilterInfo pInfo)
            throws ComException;

    /**
     * Supplies the filter with the filter graph's filter graph manager and a name assigned to the filter in the graph.
     *
     * @param pGraph Address of an IFilterGraph interface.
     *               During internal calls to this method, the value of the pGraph parameter can be NULL.
     *               This value indicates that the filter should not use IFilterGraph methods and should not send
     *               events to the Filter Graph Manager. If a filter is not a member of a graph and the value of pGraph
     *               is NULL, that same filter should not have a name (the value of pName must be NULL).
     * @param pName String containing the name assigned to the filter.
     *              If the value of the pName parameter is NULL, the filter is being removed from the filter graph.
     *              In this case, the value of the pGraph parameter is also NULL.
     * @throws ComException A COM exception occurred.
     */
    void joinFilterGraph(IFilterGraph pGraph, WideString pName)
            throws ComException;

    /**
     * Retrieves information about this filter's vendor.
     *
     * @param pVendorInfo Receives a pointer to a string with the vendor information.
     * @throws ComException A COM exception occurred.
     */
    void queryVendorInfo(Pointer pVendorInfo)
            throws ComException;
}
