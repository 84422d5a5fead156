package com.teamdev.jxcapture;

import com.jniwrapper.Function;
import com.jniwrapper.Pointer;

/**
 * Implementation (IMP) of an Objective-C method: a C function taking the receiver and the
 * selector first.
 */
public final class ObjCMethodImpl extends Pointer.Void {
    /**
     * Starts as a null address. getMethodImpl fills it in by setValue.
     */
    public ObjCMethodImpl() {
    }

    /**
     * @return the implementation as a callable C function
     */
    public Function asFunction() {
        // Calls made through it must pass the receiver and selector first.
        return Function.forAddress(getValue());
    }
}
