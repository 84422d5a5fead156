package com.teamdev.jxcapture.video.win.directshow.encoding.wmv;

import com.teamdev.jxdesktop.win32.com.ComException;
import com.teamdev.jxdesktop.win32.com.IUnknown;
import com.teamdev.jxdesktop.win32.ole.GUID;

/**
 * This interface represents an IWMProfile stream.
 *
 */

public interface IWMStreamConfig extends IUnknown {
    /**
     * identified to obtain a COM object for the interface.
     */

    String INTERFACE_IDENTIFIER = "{96406BDC-2B2B-11d3-B36B-00C04F6108FF}";

    /**
     * The IWMStreamConfig::GetStreamType method retrieves the type of media content streamed.
     */

    GUID getStreamType() throws ComException;

    /**
     * The IWMStreamConfig::GetStreamNumber method retrieves the stream number
     * as defined in the media sample dispatch table.
     */

    int getStreamNumber() throws ComException;

    /**
     * The IWMStreamConfig::SetStreamNumber method sets the stream number as defined in the media sample distribution table.
     */

    void setStreamNumber(int wStreamNum) throws ComException;

    /**
     * The IWMStreamConfig::GetStreamName method retrieves the name of the stream.
     */

    String getStreamName() throws ComException;

    /**
     * The IWMStreamConfig::SetStreamName method sets the stream name.
     */

    void setStreamName(String pszStreamName) throws ComException;

    /**
     * The IWMStreamConfig::GetConnectionName method retrieves the connection
     * name specified through the system configuration.
     */

    String getConnectionName() throws ComException;

    /**
     * The IWMStreamConfig::SetConnectionName method sets the connection name.
     */

    void setConnectionName(String pszConnectionName) throws ComException;

    /**
     * The IWMStreamConfig::GetBitrate method retrieves stream's bit rate.
     */

    long getBitrate() throws ComException;

    /**
     * The IWMStreamConfig::SetBitrate method sets the bit rate for the stream.
     */

    void setBitrate(long dwBitrate) throws ComException;

    /**
     * The IWMStreamConfig::GetBufferWindow method retrieves the stream's
     * buffer window (WM_MaxBufferWindow) in milliseconds.
     */

    long getBufferWindow() throws ComException;

    /**
     * The IWMStreamConfig::SetBufferWindow method sets the stream's buffer window length in milliseconds.
     */

    void setBufferWindow(long dwBufferWindow) throws ComException;
}
