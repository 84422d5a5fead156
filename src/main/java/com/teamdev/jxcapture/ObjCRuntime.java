/*
 * Binds to libobjc.dylib and turns Java calls into Objective-C message sends. One shared instance,
 * chosen by the Mac OS X version, caches selectors by name, resolves class pointers lazily and
 * packs receiver, selector and arguments into the native call. Subclasses supply the
 * version-specific method lookup and implementation swap.
 */
package com.teamdev.jxcapture;

import com.jniwrapper.AnsiString;
import com.jniwrapper.Function;
import com.jniwrapper.Library;
import com.jniwrapper.Parameter;
import com.jniwrapper.Pointer;
import com.jniwrapper.Structure;
import com.jniwrapper.Union;
import com.teamdev.jxdesktop.OS;

import java.util.HashMap;
import java.util.Map;

// Objective-C runtime library
abstract class ObjCRuntime extends Library {
  private final Function getClassFunction;
  private final Function selUidFunction;
  private final Function msgSendFunction;
  private final Function msgSendStretFunction;
 
  /**
   * Maps selector names to their NativeRef, so sel_getUid runs only once per name; entries are
   * never removed.
   */
  private Map selectorCache = new HashMap();

  private static ObjCRuntime sharedInstance;

  static {
    Library.ensureNativeCode();
  }

  /**
   * Builds the runtime on first call: Tiger gets TigerObjCRuntime, a later Mac OS X gets
   * LeopardObjCRuntime, and any other system throws Error. The check is unsynchronized, so two
   * first callers may each build an instance.
   */
  public static ObjCRuntime getInstance() {
    if (sharedInstance == null) {
      OS os = OS.detect();
      if (os.equals(OS.MacOSX.Tiger)) {
        sharedInstance = new TigerObjCRuntime();
      } else if (os instanceof OS.MacOSX &&
                 os.getMajorVersion() >= OS.MacOSX.Leopard.getMajorVersion() &&
                 os.getMinorVersion() >= OS.MacOSX.Leopard.getMinorVersion())
      {
        sharedInstance = new LeopardObjCRuntime();
      } else {
        throw new Error("Unsupported Operation System: Supported systems - Mac OS X 10.4 & 10.5");
      }
    }
    return sharedInstance;
  }

  protected ObjCRuntime() {
    super("libobjc.dylib");

    getClassFunction = getFunction("objc_getClass");
    selUidFunction = getFunction("sel_getUid");
    getFunction("sel_getName");

    msgSendFunction = getFunction("objc_msgSend");
    msgSendStretFunction = getFunction("objc_msgSend_stret");
  }

  // Returns the cached selector for the given name
  final NativeRef getSelector(String selectorName) {
    NativeRef selRef = (NativeRef)selectorCache.get(selectorName);
    if (selRef == null) {
      selRef = new NativeRef();
      selUidFunction.invoke(selRef, new AnsiString(selectorName));
      selectorCache.put(selectorName, selRef);
    }
    return selRef;
  }

  final Parameter sendMessage(Parameter pObject, ObjCSelector sel, Class returnType, Object[] callArgs) {
    // A class parameter whose value is still 0 has not been resolved yet. objc_getClass fills it
    // in by name before the first message, and the resolved value stays in the same object for
    // later sends.
    if (pObject instanceof ObjCClass) {
      ObjCClass theClass = (ObjCClass)pObject;
      if (theClass.getValue() == 0) {
        getClassFunction.invoke(theClass, new AnsiString(theClass.getClassName()));
      }
    }

    Parameter returnObject = null;
    // Structure and union results come back through objc_msgSend_stret, which writes them into
    // returnObject. Every other result goes through objc_msgSend, and so does a send whose
    // returnType is null, which returns no value.
    if (returnType != null) {
      returnObject = createParameter(returnType);
      if (returnObject instanceof Structure || returnObject instanceof Union) {
        msgSendStretFunction.invoke(returnObject, buildArguments(pObject, sel, callArgs));
        return returnObject;
      }
    }

    msgSendFunction.invoke(returnObject, buildArguments(pObject, sel, callArgs));
    return returnObject;
  }

  /**
   * Needs a public no-argument constructor on paramClass. If instantiation fails, the stack trace
   * is printed and null is returned, so the send goes ahead with no result holder.
   */
  private Parameter createParameter(Class paramClass) {
    Parameter param = null;
    try {
      param = (Parameter)paramClass.newInstance();
    } catch (Exception ex) {
      ex.printStackTrace();
    }

    return param;
  }

  /**
   * A trailing Parameter[] in callArgs is spread out after the fixed arguments. For {a, b, {x,
   * y}}: length is 3 and the array size is 3+2+1 = 6. The extras go to slots 4 and 5, length drops
   * to 2, and a and b fill slots 2 and 3, giving [object, sel, a, b, x, y].
   */
  final Parameter[] buildArguments(Parameter pObject, ObjCSelector sel, Object[] callArgs) {
    int length = callArgs.length;
    Parameter[] actualArgs;
    if (length > 0 && callArgs[length - 1] instanceof Parameter[]) {
      Parameter[] extraParamsArray = (Parameter[])callArgs[length - 1];
      actualArgs = new Parameter[length + extraParamsArray.length + 1];
      // Extra parameters follow the receiver, the selector and the fixed arguments
      int i = 0;
      int target = length + 1;
      while (i < extraParamsArray.length) {
        actualArgs[target++] = extraParamsArray[i++];
      }
      length--;
    } else {
      actualArgs = new Parameter[length + 2];
    }
    actualArgs[0] = pObject;
    actualArgs[1] = sel;
    for (int i = 0; i < length; i++) {
      actualArgs[i + 2] = (Parameter)callArgs[i];
    }
    return actualArgs;
  }

  abstract Pointer.Void getInstanceMethod(ObjCClass classObject, ObjCSelector sel);
  abstract ObjCMethodImpl getMethodImpl(Pointer.Void pPtr);
  abstract ObjCMethodImpl replaceMethodImpl(Pointer.Void pPtr, Pointer.Void pMethodPtr);
}
