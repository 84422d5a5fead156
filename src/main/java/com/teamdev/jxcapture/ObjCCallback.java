package com.teamdev.jxcapture;

import com.jniwrapper.Callback;
import com.jniwrapper.FunctionExecutionException;
import com.jniwrapper.Parameter;
import com.jniwrapper.Pointer;

// This implementation replaces standard Objective-C method's implementation 
// with the callback, which is also typically initialized with the original 
// method's implementation.
public abstract class ObjCCallback extends Callback
{
  private ObjCCallback() {
    super(null, null);
  }

  protected ObjCCallback(ObjCClass classObject) {
    this();
    overrideClass = classObject;
  }

  /**
   * The callback's signature is receiver, selector, params. init must run before the callback can
   * be converted to a pointer.
   */
  protected final void registerMethod(ObjCSelector overrideSel, Parameter[] params, Parameter result) {
    final ObjCRuntime runtime = ObjCRuntime.getInstance();
    final Parameter[] paramArray = runtime.buildArguments(receiverHolder, selectorHolder, params);
    init(paramArray, null); // the method needed for correct init of arguments

    final Pointer.Void methodToOverride = runtime.getInstanceMethod(overrideClass, overrideSel);
    // If the method is not found, methodPointer and originalImpl stay null, and a later install,
    // restore or dispatch will fail.
    if (!methodToOverride.isNull()) {
      methodPointer = methodToOverride;
      originalImpl = runtime.getMethodImpl(methodPointer);
    } 
  }

  /**
   * Call registerMethod first and it must have found the method; the callback object must stay
   * reachable while it is installed.
   */
  public final void installCallback() {
    ObjCRuntime.getInstance().replaceMethodImpl(methodPointer,
                                                 toPointer());
  }

  public final void restoreOriginal() {
    ObjCRuntime.getInstance().replaceMethodImpl(methodPointer, originalImpl);
  }

  final protected void dispatchCall(Parameter result, Parameter[] params) 
    throws FunctionExecutionException {

    Parameter[] arguments = ObjCRuntime.getInstance().buildArguments(receiverHolder, selectorHolder, params);
    // The original implementation is always called with the receiver and selector held by this
    // callback, and its return value is stored in result.
    originalImpl.asFunction().invoke(result, arguments);
  }

  private ObjCClass overrideClass;
  private NativeRef receiverHolder = new NativeRef();
  private ObjCSelector selectorHolder = new ObjCSelector(); 
  private Pointer.Void methodPointer;
  private ObjCMethodImpl originalImpl;
}
