package com.teamdev.jxdesktop.win32.com.impl;

import com.teamdev.jxdesktop.win32.com.ComException;
import com.teamdev.jxdesktop.win32.com.IPersistStream;
import com.teamdev.jxdesktop.win32.com.types.IID;

/**
 * Base for the wrappers of interfaces derived from IPersistStream. Subclasses reach the copy
 * constructor through the protected one.
 */
public class IPersistStreamImpl extends IPersistImpl implements IPersistStream {
  private static final IID IID_PERSIST_STREAM = IID.create("{00000109-0000-0000-C000-000000000046}");

  public IPersistStreamImpl() {
  }

  protected IPersistStreamImpl(IUnknownImpl unknownImpl) throws ComException {
    super(unknownImpl);
  }

  /**
   * Subclasses that do not override this report IID_PERSIST_STREAM.
   */
  public IID getIID() {
    return IID_PERSIST_STREAM;
  }

  public Object clone() {
    // Null is returned if constructing the copy throws ComException.
    IPersistStreamImpl result = null;
    try {
      // This always builds an IPersistStreamImpl, so a subclass overrides clone to keep its own
      // type, as IMonikerImpl does.
      result = new IPersistStreamImpl(this);
    } catch (ComException e) {
    }
    return result;
  }

}
