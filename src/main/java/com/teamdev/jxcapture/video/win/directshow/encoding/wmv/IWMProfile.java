package com.teamdev.jxcapture.video.win.directshow.encoding.wmv;

import com.teamdev.jxdesktop.win32.com.ComException;
import com.teamdev.jxdesktop.win32.com.IUnknown;
import com.teamdev.jxdesktop.win32.ole.GUID;

/**
 * IWMProfile represents an IWMProfile entry.
 *
 */

public interface IWMProfile extends IUnknown {
    /**
     * identified to obtain a COM object for the interface.
     */

    String INTERFACE_IDENTIFIER = "{96406BDB-2B2B-11d3-B36B-00C04F6108FF}";

    /**
     * The IWMProfile::GetVersion method returns the configured profile version.
     */

    int getVersion() throws ComException;

    /**
     * The IWMProfile::GetName method returns the name of the profile.
     */

    String getName() throws ComException;

    /**
     * The IWMProfile::SetName method sets the name of the profile.
     *
     * pwszName The name of the profile.
     */

    void setName(String pwszName) throws ComException;

    /**
     * The IWMProfile::GetDescription method returns the description of the profile.
     */

    String getDescription() throws ComException;

    /**
     * The IWMProfile::SetDescription method assigns the description of the profile.
     *
     * pwszDescription The profile description.
     */

    void setDescription(String pwszDescription) throws ComException;

    /**
     * The method returns the number of streams in the profile.
     */

    int getStreamCount() throws ComException;

    /**
     * The IWMProfile::GetStream method retrieves the specified stream from the profile according to the index.
     *
     * @param dwStreamIndex Zero-based index of the requested stream in the profile.
     * @return pConfig A reference to the returned IWMStreamConfig object.
     */

    IWMStreamConfig getStream(int dwStreamIndex) throws ComException;

    /**
     * The IWMProfile::GetStreamByNumber method gets the specified stream from the profile by using
     * the number of the stream as defined by the media sample dispatch table.
     *
     * @param wStreamNum The stream number as defined in the media sample dispatch table.
     * @return pConfig A reference to the returned IWMStreamConfig object.
     */

    IWMStreamConfig getStreamByNumber(int wStreamNum) throws ComException;

    /**
     * The IWMProfile::RemoveStream method removes a stream from the profile.
     *
     * @param pConfig The IWMStreamConfig interface to be removed.
     */

    void removeStream(IWMStreamConfig pConfig) throws ComException;

    /**
     * The IWMProfile::RemoveStreamByNumber method removes the specified stream from the profile by using the stream's number.
     *
     * wStreamNum Stream number as defined in the media sample dispatch table.
     */

    void removeStreamByNumber(int wStreamNum) throws ComException;

    /**
     * The IWMProfile::AddStream method adds a stream to the profile.
     *
     * pConfig Of the IWMStreamConfig interface.
     */

    void addStream(IWMStreamConfig pConfig) throws ComException;

    /**
     * The IWMProfile::ReconfigStream method applies the configuration that currently matches the
     * criteria set in the stream config object to the representative stream in the profile.
     *
     * pConfig The IWMStreamConfig interface to be applied to the representative stream in the profile.
     */

    void reconfigStream(IWMStreamConfig pConfig) throws ComException;

    /**
     * The IWMProfile::CreateNewStream method creates a new stream of the specified media type.
     *
     * guidStreamType The GUID of the stream media type.
     * ppConfig The IWMStreamConfig reference.
     */

    void createNewStream(GUID guidStreamType, IWMStreamConfig ppConfig) throws ComException;
}
