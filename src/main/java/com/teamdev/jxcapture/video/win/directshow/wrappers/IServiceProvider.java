/*
 * Lets a caller ask an object for a service by its GUID; the object writes the interface named by
 * riid into pUnknown.
 */
package com.teamdev.jxcapture.video.win.directshow.wrappers;

import com.teamdev.jxdesktop.win32.com.ComException;
import com.teamdev.jxdesktop.win32.com.IUnknown;
import com.teamdev.jxdesktop.win32.com.types.IID;
import com.teamdev.jxdesktop.win32.ole.GUID;

public interface IServiceProvider extends IUnknown {
    String INTERFACE_IDENTIFIER = "{6d5140c1-7436-11ce-8034-00aa006009fa}";

    void queryService(GUID guidService, IID riid, IUnknown pUnknown) throws ComException;
}
