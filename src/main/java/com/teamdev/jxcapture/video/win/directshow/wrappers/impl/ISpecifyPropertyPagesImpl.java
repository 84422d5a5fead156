/*
 * Wraps a native interface whose single call here, getPages, returns a counted list of GUIDs in a
 * CAUUID structure.
 */
package com.teamdev.jxcapture.video.win.directshow.wrappers.impl;

import com.jniwrapper.Pointer;
import com.teamdev.jxcapture.video.win.directshow.wrappers.CAUUID;
import com.teamdev.jxcapture.video.win.directshow.wrappers.ISpecifyPropertyPages;
import com.teamdev.jxdesktop.win32.com.ComException;
import com.teamdev.jxdesktop.win32.com.IUnknown;
import com.teamdev.jxdesktop.win32.com.impl.IUnknownImpl;
import com.teamdev.jxdesktop.win32.com.types.IID;

public class ISpecifyPropertyPagesImpl extends IUnknownImpl implements ISpecifyPropertyPages {

    // Interface id
    public static final String INTERFACE_IDENTIFIER = "{B196B28B-BAB4-101A-B69C-00AA00341D07}";
    private static final IID iid = IID.create(INTERFACE_IDENTIFIER);

    public ISpecifyPropertyPagesImpl() {
    }

    public ISpecifyPropertyPagesImpl(IUnknown aPointer) {
        super(aPointer);
    }

    public CAUUID getPages() throws ComException {
        CAUUID caguid = new CAUUID();
        // A fresh CAUUID is passed by pointer for native code to fill with its count and element
        // pointer, and it is then returned as is.
        invokeStandardVirtualMethod(3, (byte) 2, new Pointer(caguid));
        return caguid;
    }

    @Override
    public Object clone() {
        // Defers to the inherited clone instead of constructing a new wrapper.
        return super.clone();
    }

    @Override
    public IID getIID() {
        return iid;
    }
}
