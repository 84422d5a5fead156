package com.teamdev.jxcapture.video.win.directshow.encoding.wmv;

import com.jniwrapper.WideString;
import com.teamdev.jxdesktop.win32.com.ComException;
import com.teamdev.jxdesktop.win32.com.IUnknown;
import com.teamdev.jxdesktop.win32.ole.GUID;

/**
 * This component lets you create media profiles to configure the Windows Media encoder and
 * Windows Media file writer, and work with profiles stored as system profiles on the end user's machine or as XML data.
 *
 */

public interface IWMProfileManager extends IUnknown {
    /**
     * identified to obtain a COM object for the interface.
     */

    String INTERFACE_IDENTIFIER = "{d16679f2-6ca0-472d-8d31-2f5d55aee155}";

    /**

     * The IWMProfileManager::CreateEmptyProfile method creates an empty profile.
     *
     * dwVersion The version of the Windows Media Format SDK.
     *
     * @return Pointer to a profile to hold the configured profile information.
     */

    IWMProfile createEmptyProfile(WmtVersion dwVersion) throws ComException;



    /**
     * Loads a profile that has a known GUID.
     */
    IWMProfile loadProfileByID(GUID guidProfile) throws ComException;

    /**
     *
     * The IWMProfileManager::LoadProfileByData method creates a profiles from XML data.
     *
     * pszProfile The profile configuration represented as XML.
     *
     * @return Pointer to a profile to hold the configured profile information.
     */

    IWMProfile loadProfileByData(String pszProfile) throws ComException;

    /**
     * The IWMProfileManager::SaveProfile method saves the profile represented by the IWMProfile
     * object into an XML-formatted string.
     *
     * pIWMProfile The profile configuration stored in the IWMProfile object.
     * pszProfileString The buffer receiving the profile string.
     *
     * @return the length of the profile string.
     */

    int saveProfile(IWMProfile pIWMProfile,
                    WideString pszProfileString) throws ComException;



    /**
     * Gives the upper bound for the index passed to loadSystemProfile.
     */
    int getSystemProfileCount() throws ComException;

    /**
     * The IWMProfileManager::LoadSystemProfile method loads a system profile using the index value.
     *
     * dwProfileIndex zero-based index of the profile stored on a computer.
     *
     * @return Raw data that represents the profile information for the indexed profile.
     */

    IWMProfile loadSystemProfile(int dwProfileIndex) throws ComException;
}
