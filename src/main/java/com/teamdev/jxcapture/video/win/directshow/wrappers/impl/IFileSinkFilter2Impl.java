/*
 * Extends the file sink wrapper with a pair of calls that write and read mode flags. Slots 3 and 4
 * stay with the inherited file-name methods, and this class adds slots 5 and 6, plus its own
 * interface identifier for getIID.
 */
package com.teamdev.jxcapture.video.win.directshow.wrappers.impl;

import com.jniwrapper.Parameter;
import com.jniwrapper.Pointer;
import com.jniwrapper.UInt32;
import com.teamdev.jxcapture.video.win.directshow.wrappers.IFileSinkFilter2;
import com.teamdev.jxdesktop.win32.com.ComException;
import com.teamdev.jxdesktop.win32.com.IUnknown;
import com.teamdev.jxdesktop.win32.com.impl.IUnknownImpl;
import com.teamdev.jxdesktop.win32.com.types.IID;

public class IFileSinkFilter2Impl extends IFileSinkFilterImpl implements IFileSinkFilter2 {

    public static final String INTERFACE_IDENTIFIER = "{00855B90-CE1B-11d0-BD4F-00A0C911CE86}";
    private static final IID interfaceIID = IID.create(INTERFACE_IDENTIFIER);

    public IFileSinkFilter2Impl() {
    }

    public IFileSinkFilter2Impl(IUnknownImpl iUnknown) throws ComException {
        super(iUnknown);
    }

    public IFileSinkFilter2Impl(IUnknown iUnknown) throws ComException {
        super(iUnknown);
    }

    /**
     * Sets the filter's mode flags.
     *
     * @param uiMode The flags used to set the filter's mode, passed as an unsigned 32-bit value.
     */
    public void setMode(int uiMode) throws ComException {
        invokeStandardVirtualMethod(5, (byte) 2, new Parameter[]{new UInt32(uiMode)});
    }

    /**
     * Reads the filter's mode flags.
     *
     * @return the mode flags
     */
    public int getMode() throws ComException {
        UInt32 uiMode = new UInt32();
        invokeStandardVirtualMethod(6, (byte) 2, new Parameter[]{new Pointer(uiMode)});
        // UInt32 yields a long, and narrowing to int keeps the low 32 bits, so a flag value of
        // 0x80000000 comes back as -2147483648; bitwise mask tests still work on it.
        return (int) uiMode.getValue();
    }

    /**
     * Overrides the parent's identifier, so this wrapper reports its own interface rather than the
     * base file sink one.
     */
    public IID getIID() {
        return interfaceIID;
    }

    public Object clone() {
        return new IFileSinkFilter2Impl(this);
    }
}
