package com.teamdev.jxcapture;

import com.jniwrapper.Parameter;
import com.jniwrapper.Pointer;
import com.jniwrapper.UInt16;

// Wrapper class for the NSArray Objective-C class
public final class ObjCArray extends ObjcObject {

//*** Methods and Ctors of the wrapped NSArray class ***

  public ObjCArray() {
  }

  public ObjCArray(Pointer.Void obj) {
    super(obj);
  }

  @Override
  protected final void initParameters(Parameter[] javaCtorArgs) {
    // This adds no placeholders, unlike AutoreleasePool.
    super.initParameters(javaCtorArgs);
  }

  /**
   * Only 16-bit indices can be passed, so at most 65536 elements are reachable.
   */
  public final NativeRef objectAtIndex(UInt16 index) {
    return (NativeRef)ObjCSelector.named("objectAtIndex:").invoke(this, NativeRef.class, new Object[] {index});
  }

  @Override
  public final Pointer.Void getDescription() {
    return (Pointer.Void)ObjCSelector.named("description").invoke(this, Pointer.Void.class);
  }

  /**
   * The count is read as UInt16, so it is only correct for arrays with fewer than 65536 elements.
   */
  public final UInt16 getCount() {
    return (UInt16)ObjCSelector.named("count").invoke(this, UInt16.class);
  }

//*** Static members (Class & Metaclass) ***

  final static ObjCClass CLASSID = new ObjCClass("NSArray");
}
