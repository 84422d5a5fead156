package com.teamdev.jxcapture.video.win.directshow.wrappers;

import com.jniwrapper.Pointer;
import com.jniwrapper.UInt32;
import com.teamdev.jxdesktop.win32.HResult;
import com.teamdev.jxdesktop.win32.com.ComException;
import com.teamdev.jxdesktop.win32.com.IUnknown;

/**
 * Filters expose this interface to support the enumeration of media types from their pins.
 * Enumerators exposing this interface can be obtained by
 * calling IPin::EnumMediaTypes on the pins.
 */
public interface IEnumMediaTypes extends IUnknown {

    /**
     * Interface identifier.
     */
    String INTERFACE_IDENTIFIER = "{89C31040-846B-11CE-97D3-00AA0055595A}";

    /**
     * Gets a given number of media type definitions from the pin.
     *
     * @param cMediaTypes  Number of media type structures to return.
     * @param ppMediaTypes Returns an array that receives the media type definitions, or null if cMediaTypes is 1.
     * @param pcFetched    The number of media type definitions returned (which may be less than requested, or can be NULL).
     * @return S_OK if the values are returned or S_FALSE otherwise.
     * @throws ComException A COM exception occurred.
     */
    HResult next(UInt32 cMediaTypes, Pointer ppMediaTypes, UInt32 pcFetched)
            throws ComException;

    /**
     * Skips a supplied number of media type definitions.
     *
     * @param cMediaTypes Number of media type definitions to skip.
     * @throws com.teamdev.jxdesktop.win32.com.ComException
     *          A COM exception occurred.
     */
    void skip(UInt32 cMediaTypes)
            throws ComException;

    /**
     * Resets the enumerator.
     *
     * @throws ComException A COM exception occurred.
     */
    void reset()
            throws ComException;

    /**
     * Clones this enumerator.
     *
     * @param ppEnum The method returns an IEnumMediaTypes interface. The clone has the same internal state, including current position in the enumeration, as the original object.
     * @throws ComException A COM exception occurred.
     */
    void invokeClone(IEnumMediaTypes ppEnum)
            throws ComException;
}
