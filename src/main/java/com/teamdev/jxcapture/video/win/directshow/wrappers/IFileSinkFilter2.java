package com.teamdev.jxcapture.video.win.directshow.wrappers;

import com.teamdev.jxdesktop.win32.com.ComException;

/**
 * The IFileSinkFilter2 interface sets and retrieves the name and type of a file that is the destination for incoming samples.
 * Filters that implement the IFileSinkFilter interface should also expose this interface.
 */
public interface IFileSinkFilter2 extends IFileSinkFilter {

    /**
     * Interface identifier.
     */
    String INTERFACE_IDENTIFIER = "{00855B90-CE1B-11d0-BD4F-00A0C911CE86}";

    /**
     * Specifies whether to overwrite the existing file when setting the file name.
     *
     * @param dwFlags The following values are defined: AM_FILE_OVERWRITE (0x01). Existing files are overwritten. The default value.
     *                AM_FILE_NOBUFFERING (0x02). Enables unbuffered file I/O.
     *                Note  This flag may impose restrictions about reading and writing data.
     *                Using this method with the Sample Grabber filter turns off synchronous callbacks from the Sample Grabber.
     * @throws com.teamdev.jxdesktop.win32.com.ComException
     *          A COM exception occurred.
     */
    void setMode(int dwFlags)
            throws ComException;

    /**
     * Retrieves the current mode that indicates whether opening a file overwrites an existing file.
     *
     * @return The following values are defined: AM_FILE_OVERWRITE (0x01). Existing files are overwritten. The default value.
     *         AM_FILE_NOBUFFERING (0x02). Enables unbuffered file I/O.
     * @throws com.teamdev.jxdesktop.win32.com.ComException
     *          A COM exception occurred.
     */
    int getMode()
            throws ComException;
}
