/*
 * Wraps the COM basic audio interface for reading and setting playback volume and balance. Because
 * it extends DispatchImpl, its own slots start at 7, after the three IUnknown slots and the four
 * IDispatch slots. Setters pass the caller's Int32 by value. Getters allocate a new Int32, pass
 * its address for the native call to fill, and return it.
 */
package com.teamdev.jxcapture.video.win.directshow.wrappers.impl;

import com.jniwrapper.Int32;
import com.jniwrapper.Parameter;
import com.jniwrapper.Pointer;
import com.teamdev.jxcapture.video.win.directshow.wrappers.IBasicAudio;
import com.teamdev.jxdesktop.win32.com.ComException;
import com.teamdev.jxdesktop.win32.com.IUnknown;
import com.teamdev.jxdesktop.win32.com.impl.IUnknownImpl;
import com.teamdev.jxdesktop.win32.com.impl.DispatchImpl;
import com.teamdev.jxdesktop.win32.com.types.IID;
import com.teamdev.jxdesktop.win32.com.types.ClsCtx;
import com.teamdev.jxdesktop.win32.ole.ComObject;

public class IBasicAudioImpl extends DispatchImpl
        implements IBasicAudio
{
    public static final String INTERFACE_IDENTIFIER = "{56A868B3-0AD4-11CE-B03A-0020AF0BA770}";
    private static final IID interfaceId = IID.create(INTERFACE_IDENTIFIER);

    public IBasicAudioImpl() {
    }

    protected IBasicAudioImpl(IUnknownImpl unknownImpl) throws ComException {
        super(unknownImpl);
    }

    public IBasicAudioImpl(IUnknown pUnk) throws ComException {
        super(pUnk);
    }

    public IBasicAudioImpl(ComObject clsid, ClsCtx flags) throws ComException {
        super(clsid, flags);
    }

    public IBasicAudioImpl(ComObject clsid, IUnknownImpl pUnkOuter, ClsCtx flags) throws ComException {
        super(clsid, pUnkOuter, flags);
    }

    public void setVolume(Int32 lVolume)
            throws ComException {
        // Slots pair up as set then get, 7 and 8 for volume and 9 and 10 for balance; the setter
        // passes the Int32 itself rather than its address.
        invokeStandardVirtualMethod(7, (byte) 2, new Parameter[]{lVolume});
    }

    public Int32 getVolume()
            throws ComException {
        Int32 lVolume = new Int32();
        // The freshly created Int32 is returned only once invokeStandardVirtualMethod completes
        // without throwing ComException.
        invokeStandardVirtualMethod(8, (byte) 2, new Parameter[]{new Pointer(lVolume)});
        return lVolume;
    }

    public void setBalance(Int32 lBalance)
            throws ComException {
        invokeStandardVirtualMethod(9, (byte) 2, new Parameter[]{lBalance});
    }

    public Int32 getBalance()
            throws ComException {
        Int32 lBalance = new Int32();
        invokeStandardVirtualMethod(10, (byte) 2, new Parameter[]{new Pointer(lBalance)});
        return lBalance;
    }

    @Override
    public IID getIID() {
        return interfaceId;
    }

    @Override
    public Object clone() {
        return new IBasicAudioImpl(this);
    }
}
