/*
 * Wraps a Windows Media sample buffer, exposing its used length, its capacity and a raw pointer to
 * its bytes.
 */
package com.teamdev.jxcapture.video.win.directshow.wrappers;

import com.jniwrapper.Pointer;
import com.jniwrapper.UInt32;
import com.teamdev.jxdesktop.win32.com.ComException;
import com.teamdev.jxdesktop.win32.com.IUnknown;

public interface INSSBuffer extends IUnknown {
    public static final String INTERFACE_IDENTIFIER =
        "{E1CD3524-03D7-11d2-9EED-006097D2D7CF}";

    UInt32 GetLength() throws ComException;

    void setLength(UInt32 length) throws ComException;

    UInt32 getMaxLength() throws ComException;

    Pointer.Void getBuffer() throws ComException;

    /**
     * Returns the byte pointer and writes the used length into the argument in the same call.
     */
    Pointer.Void GetBufferAndLength(UInt32 length) throws ComException;

}
