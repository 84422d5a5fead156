/*
 * Wraps Objective-C NSValue objects, either built empty or around an existing instance pointer.
 * initParameters hands its parameters to the parent unchanged.
 */
package com.teamdev.jxcapture;

import com.jniwrapper.Parameter;
import com.jniwrapper.Pointer;

public class NSValueWrapper extends ObjcObject {
    final static ObjCClass CLASSID = new ObjCClass("NSValue");

    public NSValueWrapper() {
    }

    public NSValueWrapper(Pointer.Void instance) {
        super(instance);
    }

    @Override
    protected void initParameters(Parameter[] parameters) {
        super.initParameters(parameters);
    }
}
