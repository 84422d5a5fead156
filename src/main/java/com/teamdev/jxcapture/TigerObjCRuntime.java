package com.teamdev.jxcapture;

import com.jniwrapper.DataBufferFactory;
import com.jniwrapper.Function;
import com.jniwrapper.MemoryBuffer;
import com.jniwrapper.Pointer;

/**
 * Binds the Objective-C 1.0 runtime of Mac OS X 10.4, which has no method_getImplementation or
 * method_setImplementation: the implementation is read and written in the method structure
 * itself, {SEL method_name; char *method_types; IMP method_imp}.
 */
final class TigerObjCRuntime extends ObjCRuntime {
    /**
     * Offset of method_imp in the method structure: two pointers.
     */
    private static final int IMP_OFFSET = 2 * Pointer.POINTER_LENGTH;

    private final Function getInstanceMethodFunction;

    TigerObjCRuntime() {
        getInstanceMethodFunction = getFunction("class_getInstanceMethod");
    }

    /**
     * Returns the instance method for the given selector, like LeopardObjCRuntime.
     */
    @Override
    final Pointer.Void getInstanceMethod(ObjCClass objcClassId, ObjCSelector selector) {
        Pointer.Void method = new Pointer.Void();

        // class_getInstanceMethod returns a zero pointer when there is no such method, and it is
        // returned as is.
        getInstanceMethodFunction.invoke(method, objcClassId, selector);

        return method;
    }

    @Override
    final ObjCMethodImpl getMethodImpl(Pointer.Void method) {
        ObjCMethodImpl methodImpl = new ObjCMethodImpl();
        // Reads the pointer at method + IMP_OFFSET. With 8-byte pointers that is 16 bytes in. The
        // method must be non-zero.
        methodImpl.setValue(getImpSlot(method).readPointer(0));
        return methodImpl;
    }

    /**
     * Writes the new implementation into the method and returns the one in place before.
     */
    @Override
    final ObjCMethodImpl replaceMethodImpl(Pointer.Void method, Pointer.Void impl) {
        // The old implementation is read before the same slot is overwritten. Swapping these steps
        // would return the new one.
        ObjCMethodImpl methodImpl = getMethodImpl(method);
        getImpSlot(method).writePointer(0, impl.getValue());
        return methodImpl;
    }

    private static MemoryBuffer getImpSlot(Pointer.Void method) {
        // Wraps the method's native memory directly, so writes change the method in place.
        return DataBufferFactory.getInstance().createExternMemoryBuffer(
                method.getValue() + IMP_OFFSET, Pointer.POINTER_LENGTH);
    }
}
