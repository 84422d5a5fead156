/*
 * Reads and writes an object's named properties as Variant values; read fills the Variant that the
 * caller passes in.
 */
package com.teamdev.jxcapture.video.win.directshow.wrappers;

import com.teamdev.jxdesktop.win32.com.ComException;
import com.teamdev.jxdesktop.win32.com.IUnknown;
import com.teamdev.jxdesktop.win32.com.types.Variant;

public interface IPropertyBag extends IUnknown {
    public static final String INTERFACE_IDENTIFIER = "{55272A00-42CB-11CE-8135-00AA004BB851}";

    void read(String propertyName, Variant value) throws ComException;

    void write(String propertyName, Variant value) throws ComException;
}
