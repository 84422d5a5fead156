package com.teamdev.jxcapture;

import com.jniwrapper.Pointer;

/**
 * An Objective-C class, named at construction. The class pointer starts at zero and is resolved
 * by name through objc_getClass when the first message is sent to it.
 */
public final class ObjCClass extends Pointer.Void {
    private final String className;

    public ObjCClass(String className) {
        this.className = className;
    }

    /**
     * @return the name the class is looked up by
     */
    public String getClassName() {
        // objc_getClass matches names exactly, case included, so this must equal the Objective-C
        // class name.
        return className;
    }
}
