/*
 * Wraps a native buffer interface that exposes a block of memory with a current and a maximum
 * length. It extends IUnknownImpl directly, so its methods take slots 3 to 7. Each getter
 * allocates a holder, passes its address for the native call to fill, and returns it. setLength
 * passes its value directly.
 */
package com.teamdev.jxcapture.video.win.directshow.wrappers.impl;

import com.jniwrapper.Parameter;
import com.jniwrapper.Pointer;
import com.jniwrapper.UInt32;
import com.teamdev.jxcapture.video.win.directshow.wrappers.INSSBuffer;
import com.teamdev.jxdesktop.win32.com.ComException;
import com.teamdev.jxdesktop.win32.com.IUnknown;
import com.teamdev.jxdesktop.win32.com.impl.IUnknownImpl;
import com.teamdev.jxdesktop.win32.com.types.IID;

public class INSSBufferImpl extends IUnknownImpl implements INSSBuffer {
    public static final String INTERFACE_IDENTIFIER = "{E1CD3524-03D7-11d2-9EED-006097D2D7CF}";
    private static final IID interfaceId = IID.create(INTERFACE_IDENTIFIER);

    public INSSBufferImpl() {
    }

    public INSSBufferImpl(IUnknownImpl impl) throws ComException {
        super(impl);
    }

    public INSSBufferImpl(IUnknown unknown) {
        super(unknown);
    }

    public UInt32 GetLength() throws ComException {
        final UInt32 uInt32 = new UInt32();
        invokeStandardVirtualMethod(3, (byte) 2, new Parameter[]{
                new Pointer(uInt32),
        });
        return uInt32;
    }

    /**
     * The new length goes by value, not by address.
     */
    public void setLength(final UInt32 uInt32) throws ComException {
        invokeStandardVirtualMethod(4, (byte) 2, new Parameter[]{
                uInt32,
        });
    }

    public UInt32 getMaxLength() throws ComException {
        final UInt32 uInt32 = new UInt32();
        invokeStandardVirtualMethod(5, (byte) 2, new Parameter[]{
                new Pointer(uInt32),
        });
        return uInt32;
    }

    /**
     * Returns a pointer to the buffer's memory as written by the native call through the holder's
     * address.
     */
    public Pointer.Void getBuffer() throws ComException {
        final Pointer.Void pVoidPtr = new Pointer.Void();
        invokeStandardVirtualMethod(6, (byte) 2, new Parameter[]{
                new Pointer(pVoidPtr),
        });
        return pVoidPtr;
    }

    /**
     * Fills two outputs in one call: the returned pointer, and the caller's uInt32, which receives
     * the length through its address.
     */
    public Pointer.Void GetBufferAndLength(final UInt32 uInt32) throws ComException {
        final Pointer.Void pVoidPtr = new Pointer.Void();
        invokeStandardVirtualMethod(7, (byte) 2, new Parameter[]{
                new Pointer(pVoidPtr),
                new Pointer(uInt32),
        });
        return pVoidPtr;
    }

    @Override
    public IID getIID() {
        return interfaceId;
    }

    @Override
    public Object clone() {
        return new INSSBufferImpl(this);
    }
}
