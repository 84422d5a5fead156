/*
 * Wraps a COM persistence interface pointer and exposes its single own slot, 3, after the three
 * IUnknown slots. The constructors forward unchanged to IUnknownImpl, which decides whether the
 * pointer is copied with addRef, obtained through queryInterface, or created with
 * coCreateInstance.
 */
package com.teamdev.jxdesktop.win32.com.impl;

import com.jniwrapper.Parameter;
import com.jniwrapper.Pointer;
import com.teamdev.jxdesktop.win32.com.ComException;
import com.teamdev.jxdesktop.win32.com.IPersist;
import com.teamdev.jxdesktop.win32.com.IUnknown;
import com.teamdev.jxdesktop.win32.com.types.ClsCtx;
import com.teamdev.jxdesktop.win32.com.types.IID;
import com.teamdev.jxdesktop.win32.ole.ComObject;

/**
 * Implementation of the interface IID_IPersist
 */
public class IPersistImpl extends IUnknownImpl implements IPersist {
  public static final String INTERFACE_IDENTIFIER = "{0000010C-0000-0000-C000-000000000046}";

  private static final IID interfaceId = IID.create(INTERFACE_IDENTIFIER);

  public IPersistImpl() {
  }

  protected IPersistImpl(IUnknownImpl unknown) throws ComException {
    super(unknown);
  }

  public IPersistImpl(IUnknown unknown) {
    super(unknown);
  }

  public IPersistImpl(ComObject comObject, ClsCtx flags) throws ComException {
    super(comObject, flags);
  }

  public IPersistImpl(ComObject comObject, IUnknown punkOuter, ClsCtx flags) throws ComException {
    super(comObject, punkOuter, flags);
  }

  /**
   * A null comObject is sent as a null pointer; otherwise comObject is passed by address. A
   * negative HRESULT from slot 3 raises ComException.
   */
  public void getClassID(ComObject comObject) throws ComException {
    invokeStandardVirtualMethod(3, (byte) 2,
            new Parameter[]{comObject == null ? PTR_NULL : new Pointer(comObject)}
    );
  }

  public IID getIID() {
    return interfaceId;
  }

  /**
   * The copy shares the native pointer with its own added reference, and is null if that fails.
   */
  public Object clone() {
    IPersistImpl cloned = null;
    try {
      cloned = new IPersistImpl(this);
    }
    catch (ComException e) {
      // null is returned
    }
    return cloned;
  }

}
