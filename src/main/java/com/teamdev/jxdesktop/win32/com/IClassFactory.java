package com.teamdev.jxdesktop.win32.com;

import com.teamdev.jxdesktop.win32.com.types.IID;
import com.teamdev.jxdesktop.win32.com.types.VariantBool;

/**
 * Exposes methods that create a COM object and that allow the holder
 * to control when it is closed.
 *
 */
public interface IClassFactory extends IUnknown {
  public final static String INTERFACE_IDENTIFIER = "{00000001-0000-0000-C000-000000000046}";

  /**
   * On success, result receives the new object, which is aggregated when pUnkOuter is given.
   */
  void createInstance(IUnknown pUnkOuter, IID iid, IUnknown result) throws ComException;

  void createInstance(IUnknown pUnkOuter, String progId, IUnknown result) throws ComException;

  /**
   * Keeps the server loaded, or releases that lock, depending on the flag.
   */
  void lockServer(VariantBool fIsBlockEnabled) throws ComException;
}
