package com.teamdev.jxcapture.video.win.directshow.wrappers;

import com.jniwrapper.Pointer;
import com.jniwrapper.WideString;
import com.teamdev.jxdesktop.win32.com.ComException;
import com.teamdev.jxdesktop.win32.com.IUnknown;

/**
 * The IFileSinkFilter interface sets and retrieves the name of a file that is the destination for incoming samples.
 */
public interface IFileSinkFilter extends IUnknown {

    /**
     * Interface identifier.
     */
    String INTERFACE_IDENTIFIER = "{A2104830-7C70-11CF-8BCE-00AA00A3F1A6}";

    /**
     * Sets the name of the file to receive the streaming samples.
     *
     * @param pszFileName     A pointer to a wide-character, null-terminated string that contains the absolute path of the file.
     * @param pmt Pointer to an AM_MEDIA_TYPE structure that specifies the media type of the file.
     * @throws ComException A COM exception occurred.
     */
    void setFileName(WideString pszFileName, DMOMediaType pmt)
            throws ComException;

    /**
     * Retrieves the name of the file that is currently set as the output file.
     *
     * @param ppszFileName Pointer to a wide-character, null-terminated string that contains the absolute path of the file.
     * @param pmt          [out] Pointer to an AM_MEDIA_TYPE structure that specifies the media type of the file.
     *                     The caller is responsible for freeing this structure when it is no longer needed by calling FreeMediaType.
     *                     If pmt is NULL, nothing is returned.
     * @throws ComException A COM exception occurred.
     */
    void getCurFile(Pointer ppszFileName, DMOMediaType pmt)
            throws ComException;
}
