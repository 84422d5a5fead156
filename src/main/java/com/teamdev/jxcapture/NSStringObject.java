/*
 * Wraps an Objective-C NSString: creates one from a Java string through a class message and reads
 * it back as C strings.
 */
package com.teamdev.jxcapture;

import com.jniwrapper.AnsiString;
import com.jniwrapper.Parameter;
import com.jniwrapper.Pointer;

public final class NSStringObject extends ObjcObject {
  /**
   * The ObjcObject constructor reads this field reflectively to find the class that receives
   * stringWithCString: and new.
   */
  static final ObjCClass CLASSID = new ObjCClass("NSString");

  public NSStringObject() {
  }

  public NSStringObject(Pointer.Void object) {
    super(object);
  }

  public NSStringObject(String string) {
    // Sends stringWithCString: to the NSString class with the text as an ANSI C string.
    super("stringWithCString:", new Parameter[]{new AnsiString(string)});
  }

  @Override
  protected final void initialize(Parameter[] parameters) {
    super.initialize(parameters);
  }


  public final AnsiString getUtf8String() {
    return
            (AnsiString) ObjCSelector.named("UTF8String").invoke(this, AnsiString.class);
  }

  public final AnsiString getCString() {
    return
            (AnsiString) ObjCSelector.named("cString").invoke(this, AnsiString.class);
  }

  @Override
  public final Pointer.Void getDescription() {
    return
            (Pointer.Void) ObjCSelector.named("description").invoke(this, Pointer.Void.class);
  }
}
