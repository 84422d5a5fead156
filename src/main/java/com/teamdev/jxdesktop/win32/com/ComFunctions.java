/*
 * Static wrappers around OLE functions that create COM objects, initialize COM and free unused
 * libraries. Each wrapper looks up the named function in OleLibrary and invokes it. Where an
 * HRESULT comes back, checkResult turns a failure into a ComException. getInstance lazily builds
 * one function cache bound to oleaut32, which is separate from the library the static calls use.
 */
package com.teamdev.jxdesktop.win32.com;

import com.jniwrapper.Function;
import com.jniwrapper.Parameter;
import com.jniwrapper.Pointer;
import com.jniwrapper.UInt32;
import com.teamdev.jxdesktop.win32.Handle;
import com.teamdev.jxdesktop.win32.HResult;
import com.teamdev.jxdesktop.win32.UnicodeFunctionCache;
import com.teamdev.jxdesktop.win32.com.impl.IUnknownImpl;
import com.teamdev.jxdesktop.win32.com.types.ClsCtx;
import com.teamdev.jxdesktop.win32.com.types.IID;
import com.teamdev.jxdesktop.win32.ole.ComObject;

public class ComFunctions extends UnicodeFunctionCache {

  /**
   * Passed as the outer-unknown argument whenever the caller gives null, so that slot in the
   * parameter array is never null.
   */
  private static final IUnknown defaultUnknown = new IUnknownImpl();

  private static ComFunctions instance;

  private ComFunctions() {
    super("oleaut32");
  }

  public static ComFunctions getInstance() {
    if (instance == null) {
      instance = new ComFunctions();
    }

    return instance;
  }

// ------------------------------- Public API -------------------------------

  public static void coCreateInstance(ComObject comObject, IUnknown iUnknownOuter, ClsCtx flags, IUnknown iUnknownImpl)
          throws ComException {
    // The arguments are, in order: the class object, the outer unknown, the context flags, the IID
    // taken from the target, and the target itself as an out-only pointer that receives the
    // created interface.
    Function function = OleLibrary.getLibrary().getFunction("CoCreateInstance");
    HResult result = new HResult();
    function.invoke(
        result,
        new Parameter[]{
            new Pointer.Const(comObject),
            (Parameter) (iUnknownOuter != null ? iUnknownOuter : defaultUnknown),
            new UInt32(flags.getValue()),
            new Pointer.Const(((IUnknownImpl) iUnknownImpl).getIID()),
            new Pointer.OutOnly((Parameter) iUnknownImpl),
        }
    );

    ComException.checkResult(result);
  }


  /**
   * Same call as above, but the caller names the IID instead of taking it from the target. This
   * lets the target receive an interface other than its own.
   */
  public static void coCreateInstance(ComObject comObject, IUnknown iUnknownOuter, ClsCtx flags, IID iid, IUnknown iUnknownImpl)
          throws ComException {
    Function function = OleLibrary.getLibrary().getFunction("CoCreateInstance");
    HResult result = new HResult();
    function.invoke(
        result,
        new Parameter[]{
            new Pointer.Const(comObject),
            (Parameter) (iUnknownOuter != null ? iUnknownOuter : defaultUnknown),
            new UInt32(flags.getValue()),
            new Pointer.Const(iid),
            new Pointer.OutOnly((Parameter) iUnknownImpl),
        }
    );

    ComException.checkResult(result);
  }

  public static void coFreeUnusedLibraries() {
    Function function = OleLibrary.getLibrary().getFunction("CoFreeUnusedLibraries");
    // Passing null as the return parameter means no result is read back.
    function.invoke(null);
  }

  public static void coInitialize() throws ComException {
    Function function = OleLibrary.getLibrary().getFunction("CoInitialize");
    HResult result = new HResult();
    // A new Handle fills the single reserved argument.
    function.invoke(result, new Handle());
    ComException.checkResult(result);
  }

}
