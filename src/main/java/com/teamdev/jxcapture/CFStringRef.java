package com.teamdev.jxcapture;

import com.jniwrapper.Pointer;

/**
 * Reference to a CoreFoundation string (CFStringRef).
 */
public class CFStringRef extends Pointer.Void {
    public CFStringRef() {
    }

    /**
     * @param ref the string reference to copy
     */
    public CFStringRef(Pointer.Void ref) {
        // Holds the same native address as ref.
        super(ref);
    }
}
