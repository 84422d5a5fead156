/*
 * Each instance holds the selector value for one name, and every invoke overload forwards to the
 * shared runtime's sendMessage with this selector.
 */
package com.teamdev.jxcapture;

import com.jniwrapper.Parameter;
import com.jniwrapper.Pointer;

/**
 * Selector pointer through which messages are sent to Objective-C classes and objects.
 */
public final class ObjCSelector extends Pointer.Void {
  public ObjCSelector() {
  }

  public ObjCSelector(String name) {
    // Takes its value from the runtime's selector cache, so sel_getUid runs once per name however
    // many instances are built.
    super(ObjCRuntime.getInstance().getSelector(name));
  }

  public static ObjCSelector named(String methodName) {
    return new ObjCSelector(methodName);
  }

  public final Parameter invoke(ObjCClass classId, Class returnType) {
    return invoke(classId, returnType, new Object[] {});
  }

  public final Parameter invoke(ObjCClass classId, Class returnType, Object args[]) {
    return ObjCRuntime.getInstance().sendMessage(classId, this, returnType, args);
  }

  /**
   * Overloads without a return type pass null, so the message goes through objc_msgSend and yields
   * no value.
   */
  public final void invoke(NativeRef object) {
    invoke(object, null, new Object[] {});
  }

  public final void invoke(NativeRef object, Object[] args) {
    invoke(object, null, args);
  }

  public final Parameter invoke(NativeRef object, Class returnType) {
    return invoke(object, returnType, new Object[] {});
  }

  public final Parameter invoke(NativeRef object, Class returnType, Object[] args) {
    return ObjCRuntime.getInstance().sendMessage(object, this, returnType, args);
  }
}
