package com.teamdev.jxcapture.video.win.directshow.wrappers;

import com.jniwrapper.Int32;
import com.teamdev.jxdesktop.win32.com.ComException;

/**
 * The IBasicVideo2 interface controls the appearance and positioning of a streaming video.
 * This interface is implemented on the Video Renderer filter and on the filter graph object.
 */
public interface IBasicVideo2 extends IBasicVideo {

    /**
     * Interface identifier.
     */
    String INTERFACE_IDENTIFIER = "{329BB360-F6EA-11D1-9038-00A0C9697298}";

    /**
     * Retrieves the preferred aspect ratio.
     *
     * @param plAspectX Receives a pointer to the preferred aspect ratio x-axis value.
     * @param plAspectY Receives a pointer to the preferred aspect ratio y-axis value.
     * @throws ComException A COM exception occurred.
     */
    void getPreferredAspectRatio(Int32 plAspectX, Int32 plAspectY)
            throws ComException;
}
