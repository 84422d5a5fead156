/*
 * Wraps a COM stream configuration interface that sets and reads a pin's media format and lists
 * the formats it supports. Calls go to virtual-table slots 3 to 6 in declaration order, after the
 * IUnknown slots. Arguments are marshalled as pointers so native code can read or fill Java-side
 * structures.
 */
package com.teamdev.jxcapture.video.win.directshow.wrappers.impl;

import com.jniwrapper.Int;
import com.jniwrapper.Parameter;
import com.jniwrapper.Pointer;
import com.jniwrapper.UInt;
import com.teamdev.jxcapture.video.win.directshow.wrappers.IAMStreamConfig;
import com.teamdev.jxcapture.video.win.directshow.wrappers.MediaType;
import com.teamdev.jxdesktop.win32.com.ComException;
import com.teamdev.jxdesktop.win32.com.IUnknown;
import com.teamdev.jxdesktop.win32.com.impl.IUnknownImpl;
import com.teamdev.jxdesktop.win32.com.types.IID;

public class IAMStreamConfigImpl extends IUnknownImpl implements IAMStreamConfig {
    public static final String INTERFACE_IDENTIFIER = "{C6E13340-30AC-11d0-A18C-00A0C9118956}";
    private static final IID interfaceId = IID.create(INTERFACE_IDENTIFIER);

    public IAMStreamConfigImpl(IUnknown pUnk) {
        super(pUnk);
    }

    public IAMStreamConfigImpl() {
    }

    public void setFormat(final MediaType mediaType)
            throws ComException {
        invokeStandardVirtualMethod(3, (byte) 2, new Parameter[]{new Pointer(mediaType)});
    }

    public MediaType getFormat()
            throws ComException {
        MediaType mediaType = new MediaType();
        // The double pointer lets the native side hand back the address of a media type it
        // allocates; the outer Pointer receives that address and the inner one maps it onto the
        // fresh mediaType returned here.
        invokeStandardVirtualMethod(4, (byte) 2, new Parameter[]{new Pointer(new Pointer(mediaType))});
        return mediaType;
    }

    public void getNumberOfCapabilities(final UInt pCount, final UInt pSize)
            throws ComException {
        invokeStandardVirtualMethod(5, (byte) 2, new Parameter[]{new Pointer(pCount), new Pointer(pSize)});
    }

    public void getStreamCaps(final int index, MediaType streamCaps, Pointer streamConfigCaps)
            throws ComException {
        // The index should be below the count from getNumberOfCapabilities, and streamConfigCaps
        // must point to a buffer of the size it reported.
        invokeStandardVirtualMethod(6, (byte) 2, new Parameter[]{new Int(index), new Pointer(new Pointer(streamCaps)), new Pointer(streamConfigCaps)});
    }

    @Override
    public IID getIID() {
        return interfaceId;
    }

    @Override
    public Object clone() {
        return new IAMStreamConfigImpl(this);
    }
}
