/*
 * Loads the AppKit framework from its fixed system path as a singleton and reads the numbers of
 * the application's windows through it. The instance is created on the first getInstance call and
 * reused after that. getWindowIds first asks NSCountWindows for the count. It then sizes a native
 * array to that count and has NSWindowList fill it, so the two calls must run in that order.
 */
package com.teamdev.jxcapture;

import com.jniwrapper.Int32;
import com.jniwrapper.Int64;
import com.jniwrapper.IntegerParameter;
import com.jniwrapper.Library;
import com.jniwrapper.PlatformContext;
import com.jniwrapper.Pointer;
import com.jniwrapper.PrimitiveArray;
import com.jniwrapper.UInt32;

public final class AppKitLibrary
        extends Library {
    private static AppKitLibrary instance;

    public static AppKitLibrary getInstance() {
        if (instance == null) {
            return instance = new AppKitLibrary();
        }
        return instance;
    }


    private AppKitLibrary() {
        super(
                "/System/Library/Frameworks/AppKit.framework/AppKit");
    }

    public final int[] getWindowIds() {
        Int32 numberOfWindows = new Int32();
        Pointer numberOfWindowsPtr = new Pointer(numberOfWindows);
        getFunction("NSCountWindows").invoke(null, numberOfWindowsPtr);
        int count = (int) numberOfWindows.getValue();
        int[] result = new int[count];

        PrimitiveArray array;
        // Element width follows the process word size: 64-bit slots on x64 and 32-bit slots
        // otherwise, so the native side writes entries of the size it expects.
        if (PlatformContext.isX64()) {
            array = new PrimitiveArray(Int64.class, count);
        } else {
            array = new PrimitiveArray(Int32.class, count);
        }

        getFunction("NSWindowList").invoke(null, new UInt32(count),
                                           new Pointer(array));
        for (int i = 0; i < count; i++) {
            // Each element is narrowed to int. When the count is 0 the loop does nothing and an
            // empty array is returned.
            result[i] = (int) ((IntegerParameter) array.getElement(i)).getValue();
        }
        return result;
    }
}
