/*
 * Returns the identifiers of the property pages an object offers, as a counted array.
 */
package com.teamdev.jxcapture.video.win.directshow.wrappers;

import com.teamdev.jxdesktop.win32.com.ComException;
import com.teamdev.jxdesktop.win32.com.IUnknown;

public interface ISpecifyPropertyPages extends IUnknown {
    String INTERFACE_IDENTIFIER = "{B196B28B-BAB4-101A-B69C-00AA00341D07}";

    CAUUID getPages() throws ComException;
}
