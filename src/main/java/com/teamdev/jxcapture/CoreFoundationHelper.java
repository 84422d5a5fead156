/*
 * Singleton with no state that wraps two CoreFoundation calls: fetching the byte pointer of a
 * CFData object and releasing a CF object. The pointer from getBytePointer refers into theData's
 * own storage, so it should be read before release is called on that object.
 */
package com.teamdev.jxcapture;

import com.jniwrapper.Function;
import com.jniwrapper.Pointer;
import com.jniwrapper.UInt8;

public final class CoreFoundationHelper {
    
    private static CoreFoundationHelper instance;

    public static CoreFoundationHelper getInstance() {
        if (instance == null) {
            return instance = new CoreFoundationHelper();
        }
        return instance;
    }


    private CoreFoundationHelper() {
    }

    public final Pointer getBytePointer(CFDataRef theData) {
        UInt8 result = new UInt8();
        // The native call writes the returned address into this Pointer, which is typed as
        // pointing at a single UInt8.
        Pointer p = new Pointer(result);
        Function getBytePtr = CoreFoundationLibrary.getInstance().getFunction("CFDataGetBytePtr");
        getBytePtr.invoke(p, theData);
        return p;
    }

    public final void release(CFDataRef cf) {
        Function releaseFunction = CoreFoundationLibrary.getInstance().getFunction("CFRelease");
        releaseFunction.invoke(null, cf);
    }
}
