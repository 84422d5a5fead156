package com.teamdev.jxcapture.video.win.directshow.wrappers.impl;

import com.jniwrapper.Parameter;
import com.jniwrapper.Pointer;
import com.jniwrapper.UInt32;
import com.teamdev.jxdesktop.win32.com.ComException;
import com.teamdev.jxdesktop.win32.com.impl.IEnumMonikerImpl;
import com.teamdev.jxdesktop.win32.com.impl.IUnknownImpl;
import com.teamdev.jxdesktop.win32.com.types.ClsCtx;
import com.teamdev.jxdesktop.win32.ole.ComObject;

/**
 * Enumerate devices.
 */
public class ICreateDevEnumImpl extends IUnknownImpl {
    public ICreateDevEnumImpl() {
        // The class ID and context are fixed, so every instance creates its own new native object.
        super(new ComObject("{62BE5D10-60EB-11d0-BD3B-00A0C911CE86}"), ClsCtx.INPROC_SERVER);
    }

    /**
     * Returns an enumerator for the devices of the given category.
     *
     * @param type  the device category
     * @param flags a combination of class enumerator flags
     * @return the enumerator filled in by the native call
     */
    public IEnumMonikerImpl createClassEnumerator(ComObject type, int flags) throws ComException {
        // An empty wrapper that the native call binds through the out-only pointer; if the call
        // throws, it stays unbound.
        IEnumMonikerImpl enumResults = new IEnumMonikerImpl();
        // Argument order is category, out-enumerator, flags. flags is widened to an unsigned
        // 32-bit value.
        invokeStandardVirtualMethod(3, (byte) 2, new Parameter[]{new Pointer(type), new Pointer.OutOnly(
                enumResults), new UInt32(flags)});
        return enumResults;
    }
}
