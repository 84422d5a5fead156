/*
 * Wraps a moniker-enumerator COM pointer and exposes only slot 3. This call reports failure
 * through its return value instead of throwing, unlike the slot calls in IClassFactoryImpl and
 * IPersistImpl.
 */
package com.teamdev.jxdesktop.win32.com.impl;

import com.jniwrapper.ComplexArray;
import com.jniwrapper.Int32;
import com.jniwrapper.Parameter;
import com.jniwrapper.Pointer;
import com.teamdev.jxdesktop.win32.com.ComException;
import com.teamdev.jxdesktop.win32.com.IEnumMoniker;
import com.teamdev.jxdesktop.win32.com.types.IID;

public final class IEnumMonikerImpl extends IUnknownImpl implements IEnumMoniker {

  private static final IID interfaceId = IID.create("{00000102-0000-0000-C000-000000000046}");

  public IEnumMonikerImpl() {
  }

  private IEnumMonikerImpl(IUnknownImpl unknown) throws ComException {
    super(unknown);
  }

  /**
   * Uses invokeVirtualMethod rather than the standard variant, so the HRESULT is handed back to
   * the caller and never raised as ComException. Here nResult is passed by value, while iResult
   * and nFetched are output-only pointers the callee fills.
   */
  public final Int32 next(Int32 nResult, ComplexArray iResult, Int32 nFetched) {
    Int32 hResult = new Int32();
    invokeVirtualMethod(3, (byte) 2,
            hResult,
            new Parameter[]{nResult, new Pointer.OutOnly(iResult), new Pointer.OutOnly(nFetched)}
    );
    return hResult;
  }

  public final IID getIID() {
    return interfaceId;
  }

  public final Object clone() {
    IEnumMonikerImpl cloned = null;
    try {
      cloned = new IEnumMonikerImpl(this);
    } catch (ComException e) {
      // null is returned
    }
    return cloned;
  }

}
