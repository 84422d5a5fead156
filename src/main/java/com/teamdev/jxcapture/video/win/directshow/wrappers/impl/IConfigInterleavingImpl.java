package com.teamdev.jxcapture.video.win.directshow.wrappers.impl;

import com.jniwrapper.Int64;
import com.jniwrapper.Parameter;
import com.jniwrapper.Pointer;
import com.teamdev.jxdesktop.win32.com.ComException;
import com.teamdev.jxdesktop.win32.com.IUnknown;
import com.teamdev.jxdesktop.win32.com.impl.IUnknownImpl;
import com.teamdev.jxdesktop.win32.com.types.IID;

/**
 * The IConfigInterleaving interface sets and gets the interleaving mode and the interleaving times.
 */
public class IConfigInterleavingImpl extends IUnknownImpl {
    public static final String INTERFACE_IDENTIFIER = "{BEE3D220-157B-11d0-BD23-00A0C911CE86}";
    private static final IID interfaceIID = IID.create(INTERFACE_IDENTIFIER);

    /**
     * Interleaving modes; each is passed to the native interface by its ordinal.
     */
    public enum InterleavingMode {
        /**
         * The ordinals 0-3 are the values sent to and read from the native side. Reordering or
         * inserting constants changes the meaning of every stored mode.
         */
        None,
        Capture,
        Full,
        Buffered
    }

    public IConfigInterleavingImpl() {
    }

    public IConfigInterleavingImpl(IUnknownImpl iUnknown) throws ComException {
        super(iUnknown);
    }

    public IConfigInterleavingImpl(IUnknown nativeObject) {
        super(nativeObject);
    }

    /**
     * Sets the interleaving mode.
     *
     * @param mode Contains the interleaving mode
     */
    public void setMode(InterleavingMode mode) throws ComException {
        // Slot 3 follows the three IUnknown slots; this interface derives directly from IUnknown.
        invokeStandardVirtualMethod(3, (byte) 2, new Parameter[]{new com.jniwrapper.Int(mode.ordinal())});
    }

    /**
     * Gets the interleaving mode.
     *
     * @return the InterleavingMode whose ordinal matches the native value
     * @throws RuntimeException if the native value matches no mode
     */
    public InterleavingMode getMode() throws ComException {
        com.jniwrapper.Int value = new com.jniwrapper.Int();
        invokeStandardVirtualMethod(4, (byte) 2, new Parameter[]{new Pointer(value)});
        // Linear search is cheap here because there are only four modes. Any value outside 0-3
        // falls through to the exception below.
        for (InterleavingMode mode : InterleavingMode.values()) {
            if (mode.ordinal() == value.getValue()) {
                return mode;
            }
        }
        throw new RuntimeException("Unrecognized mode: " + value);
    }

    /**
     * Sets the interleaving times; both values are passed by pointer.
     *
     * @param start the first time value
     * @param stop  the second time value
     */
    public void setInterleaving(long start, long stop) throws ComException {
        // Both times are boxed into 64-bit holders and passed by pointer, not by value.
        invokeStandardVirtualMethod(5, (byte) 2, new Parameter[]{new Pointer(new Int64(start)),
                new Pointer(new Int64(stop))});
    }

    /**
     * Gets the interleaving times.
     *
     * @param start receives the first time value
     * @param stop  receives the second time value
     */
    public void getInterleaving(Int64 start, Int64 stop) throws ComException {
        // The caller's Int64 holders are filled in place.
        invokeStandardVirtualMethod(6, (byte) 2, new Parameter[]{new Pointer(start), new Pointer(stop)});
    }

    public IID getIID() {
        return interfaceIID;
    }

    public Object clone() {
        return new IConfigInterleavingImpl(this);
    }
}
