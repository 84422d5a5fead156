/*
 * Objective-C object whose native call parameters get four void-pointer placeholders in front
 * before the superclass sees them. A static helper sends addObject: to the class object.
 */
package com.teamdev.jxcapture;

import com.jniwrapper.Parameter;
import com.jniwrapper.Pointer;

// Wrapper class for the NSAutoreleasePool Objective-C class
public final class AutoreleasePool extends ObjcObject
{
  public AutoreleasePool() {
    super();
  }

  /**
   * The flag's value is ignored; this constructor always passes false to the superclass.
   */
  public AutoreleasePool(boolean temp) {
    super(false);
  }

  @Override
  protected final void initParameters(Parameter[] javaCtorArgs) {
    Parameter[] pThunks = new Parameter[] {
      new Pointer.Void(), new Pointer.Void(), new Pointer.Void(), new Pointer.Void()
    };

    // Placeholders first, then the incoming parameters
    Parameter[] allArgs = new Parameter[pThunks.length + javaCtorArgs.length];
    // For two incoming arguments the superclass receives six, with the originals at indexes 4 and
    // 5.
    System.arraycopy(pThunks, 0, allArgs, 0, pThunks.length);
    System.arraycopy(javaCtorArgs, 0, allArgs, pThunks.length, javaCtorArgs.length);

    super.initParameters(allArgs);
  }

  public static void addObject(NativeRef arg)
  {
    // Sent to the class object CLASSID rather than to an instance, with a null return type.
    ObjCSelector.named("addObject:").invoke(CLASSID, null, new Object[] { arg });
  }

  final static ObjCClass CLASSID = new ObjCClass("NSAutoreleasePool");
}
