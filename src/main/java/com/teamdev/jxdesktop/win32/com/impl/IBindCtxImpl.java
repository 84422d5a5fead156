/*
 * Wraps a COM interface pointer tagged with the IID below. Native calls and reference counting all
 * come from IUnknownImpl, so this class only supplies that IID and a clone.
 */
package com.teamdev.jxdesktop.win32.com.impl;

import com.teamdev.jxdesktop.win32.com.ComException;
import com.teamdev.jxdesktop.win32.com.IBindCtx;
import com.teamdev.jxdesktop.win32.com.types.IID;

public final class IBindCtxImpl extends IUnknownImpl implements IBindCtx {

  private static final IID interfaceId = IID.create("{0000000E-0000-0000-C000-000000000046}");

  public IBindCtxImpl() {
  }

  private IBindCtxImpl(IUnknownImpl unknown) throws ComException {
    super(unknown);
  }

  public final IID getIID() {
    return interfaceId;
  }

  /**
   * The copy holds its own reference to the same native pointer. Null is returned if the copy
   * constructor throws.
   */
  public final Object clone() {
    IBindCtxImpl cloned = null;
    try {
      cloned = new IBindCtxImpl(this);
    } catch (ComException e) {
      // null is returned
    }
    return cloned;
  }

}
