/*
 * Runtime variant that reaches instance methods and their implementations through libobjc's
 * class_getInstanceMethod, method_getImplementation and method_setImplementation, looked up once
 * in the constructor.
 */
package com.teamdev.jxcapture;

import com.jniwrapper.Function;
import com.jniwrapper.Pointer;

public final class LeopardObjCRuntime extends ObjCRuntime {
  private final Function getInstanceMethodFunction;

  private final Function getImplementationFunction;

  private final Function setImplementationFunction;

  public LeopardObjCRuntime() {
    getFunction("sel_registerName");

    getInstanceMethodFunction = getFunction("class_getInstanceMethod");
    getImplementationFunction = getFunction("method_getImplementation");
    setImplementationFunction = getFunction("method_setImplementation");
  }

  /**
   * Returns an empty pointer when the class has no instance method for the selector, since
   * class_getInstanceMethod yields NULL then.
   */
  @Override
  final Pointer.Void getInstanceMethod(ObjCClass objcClassId, ObjCSelector selector) {
    Pointer.Void method = new Pointer.Void();

    getInstanceMethodFunction.invoke(method, objcClassId, selector);

    return method;
  }

  @Override
  final ObjCMethodImpl getMethodImpl(Pointer.Void method) {
    ObjCMethodImpl methodImpl = new ObjCMethodImpl();

    getImplementationFunction.invoke(methodImpl, method);

    return methodImpl;
  }

  /**
   * method_setImplementation installs impl and returns the implementation that was in place
   * before, so the result can be used to restore the method.
   */
  @Override
  final ObjCMethodImpl replaceMethodImpl(Pointer.Void method, Pointer.Void impl) {
    ObjCMethodImpl methodImpl = new ObjCMethodImpl();

    setImplementationFunction.invoke(methodImpl, method, impl);

    return methodImpl;
  }
}
