package com.teamdev.jxcapture.video.win.directshow.wrappers;

import com.jniwrapper.UInt32;
import com.teamdev.jxdesktop.win32.com.ComException;
import com.teamdev.jxdesktop.win32.com.IUnknown;

/**
 * Enumerates pins on a filter.
 * To map from a filter to its enumerator use IBaseFilter:EnumPins
 */
public interface IEnumPins extends IUnknown {

    /**
     * Interface identifier.
     */
    String INTERFACE_IDENTIFIER = "{56A86892-0AD4-11CE-B03A-0020AF0BA770}";

    /**
     * Gets a number of pins that have been passed in the array.
     *
     * @param cPins    Number of pins to test for.
     * @param ppPins   Array of pin references.
     * @param pcFetched Returns the number of pins that were actually returned.
     * @throws ComException A COM exception occurred.
     */
    void next(UInt32 cPins, IPin ppPins, UInt32 pcFetched)
            throws ComException;

    /**
     * Skips a supplied number of pins in the enumeration list.
     *
     * @param cPins Number of pins to skip.
     * @throws ComException A COM exception occurred.
     */
    void skip(UInt32 cPins)
            throws ComException;

    /**
     * Resets the enumeration.
     *
     * @throws ComException A COM exception occurred.
     */
    void reset()
            throws ComException;

    /**
     * Clones this enumerator, including current position in the enumeration.
     *
     * @param ppEnum The clone of this enumerator, including current position in the enumeration.
     * @throws ComException A COM exception occurred.
     */
    void invokeClone(IEnumPins ppEnum)
            throws ComException;
}
