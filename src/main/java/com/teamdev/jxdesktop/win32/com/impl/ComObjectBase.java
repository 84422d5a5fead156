package com.teamdev.jxdesktop.win32.com.impl;

import com.teamdev.jxdesktop.win32.com.ComException;
import com.teamdev.jxdesktop.win32.com.IPersistBase;
import com.teamdev.jxdesktop.win32.com.types.IID;

public class ComObjectBase extends IPersistImpl implements IPersistBase {
  private static final IID IID_PERSIST = IID.create("{00000109-0000-0000-C000-000000000046}");

  public ComObjectBase() {
  }

  protected ComObjectBase(IUnknownImpl unknownImpl) throws ComException {
    super(unknownImpl);
  }

  /**
   * Subclasses that do not override this report IID_PERSIST.
   */
  public IID getIID() {
    return IID_PERSIST;
  }

  public Object clone() {
    // Null is returned if constructing the copy throws ComException.
    ComObjectBase result = null;
    try {
      result = new ComObjectBase(this);
    } catch (ComException e) {
    }
    return result;
  }

}
