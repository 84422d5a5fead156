package com.teamdev.jxcapture.video.win.directshow.encoding.wmv;

import com.teamdev.jxdesktop.win32.com.ComException;
import com.teamdev.jxdesktop.win32.com.IUnknown;
import com.teamdev.jxdesktop.win32.ole.GUID;

/**
 * The IConfigAsfWriter interface is used to connect the ASF Writer filter to a profile.
 *
 */

public interface IConfigAsfWriter extends IUnknown {
    /**
     * identified to obtain a COM object for the interface.
     */

    String INTERFACE_IDENTIFIER = "{45086030-F7E4-486a-B504-826BB5792A3B}";

    /**
     * The IConfigAsfWriter::ConfigureFilterUsingProfileId method sets the file writer to accept the profile with
     * the specified identifier.
     *
     * dwProfile The profile identifier.
     */

    void configureFilterUsingProfileId(int dwProfile) throws ComException;

    /**
     * The IConfigAsfWriter::GetCurrentProfileId method gets the identifier of the profile to
     * which the Windows Media file writer is currently connected.
     */

    int getCurrentProfileId() throws ComException;

    /**
     * The IConfigAsfWriter::ConfigureFilterUsingProfileGuid method sets the file writer to accept
     * the profile with the specified GUID.
     *
     * pguidProfile The profile identifier.

     */

    void configureFilterUsingProfileGuid(GUID pguidProfile) throws ComException;

    /**
     * The IConfigAsfWriter::GetCurrentProfileGuid method gets the unique identifier of the profile to
     * which the Windows Media File filter is currently configured.
     */

    GUID getCurrentProfileGuid() throws ComException;

    /**
     * The IConfigAsfWriter::ConfigureFilterUsingProfile method sets the file writer to accept the
     * profile specified by the pProfile pointer.
     *
     * pProfile A pointer to the IWMProfile interface.
     *
     * @see IWMProfile
     */

    void configureFilterUsingProfile(IUnknown pProfile) throws ComException;

    /**
     * The IConfigAsfWriter::GetCurrentProfile method retrieves a pointer to the profile with which
     * the Windows Media file writer is currently configured.
     */

    IUnknown getCurrentProfile() throws ComException;

    /**
     * The IConfigAsfWriter::SetIndexMode method specifies whether the ASF file will be indexed.
     *
     * bIndexFile Setting this parameter to TRUE indexes the ASF file. Setting it to FALSE does not index the file.
     */
    void setIndexMode(boolean bIndexFile) throws ComException;

    /**
     * The IConfigAsfWriter::GetIndexMode method gets the current index mode.
     */

    boolean getIndexMode() throws ComException;
}
