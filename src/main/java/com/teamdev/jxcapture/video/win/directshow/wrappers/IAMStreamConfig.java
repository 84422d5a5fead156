package com.teamdev.jxcapture.video.win.directshow.wrappers;

import com.jniwrapper.Pointer;
import com.jniwrapper.UInt;
import com.teamdev.jxdesktop.win32.com.ComException;
import com.teamdev.jxdesktop.win32.com.IUnknown;

/**
 * The IAMStreamConfig interface configures the output pin on a capture filter.
 */
public interface IAMStreamConfig extends IUnknown {

    /**
     * Interface identifier.
     */
    String INTERFACE_IDENTIFIER = "{C6E13340-30AC-11d0-A18C-00A0C9118956}";

    /**
     * Sets the audio or video format for the output pin on the capture device.
     *
     * @param pmt Pointer to an AM_MEDIA_TYPE structure that alters the format. If the pmt parameter is NULL,
     *            the output pin uses its default format. Some fields might be left empty. The filter fills in the blank fields.
     * @throws ComException A COM exception occurred.
     */
    void setFormat(MediaType pmt)
            throws ComException;

    /**
     * Gets the capture format.
     *
     * @return Pointer to the media type.
     * @throws ComException A COM exception occurred.
     */
    MediaType getFormat()
            throws ComException;

    /**
     * Gets the number of video or audio capabilities supported by the device.
     *
     * @param piCount Receives a pointer to a variable. The variable receives the number of capabilities
     *                (number of media types and number of capability structures).
     * @param piSize  Receives a pointer to a variable. The variable receives the size of the capability
     *                structure (not the size of the AM_MEDIA_TYPE structure).
     * @throws ComException A COM exception occurred.
     */
    void getNumberOfCapabilities(UInt piCount, UInt piSize)
            throws ComException;

    /**
     * Controls for streaming video or audio.
     *
     * @param iIndex   Zero-based index into the array of capabilities.
     * @param pmt      If the method succeeds, receives a pointer to a pointer to an AM_MEDIA_TYPE structure.
     *                 The structure contains information about a media type that the device supports.
     * @param pSCC_ptr If the method succeeds, receives a pointer to a pointer to structure.
     *                 The data type of this structure depends on whether the method configures an audio or video device:
     *                 For video, receives a pointer to a structure.
     *                 For audio, receives a pointer to a structure.
     * @throws ComException A COM exception occurred.
     */
    void getStreamCaps(int iIndex, MediaType pmt, Pointer pSCC_ptr)
            throws ComException;
}
