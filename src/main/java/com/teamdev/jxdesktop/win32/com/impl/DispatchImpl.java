/*
 * Wraps a native IDispatch interface pointer and calls its table slots by index through the
 * inherited invokeStandardVirtualMethod, with slots 3 to 5 following the three IUnknown slots.
 * Each out-parameter is a fresh Java object wrapped in Pointer.OutOnly, which the native call
 * fills and the method then returns. The constructors only pass through to IUnknownImpl.
 */
package com.teamdev.jxdesktop.win32.com.impl;

import com.jniwrapper.ComplexArray;
import com.jniwrapper.Parameter;
import com.jniwrapper.Pointer;
import com.jniwrapper.UInt;
import com.teamdev.jxdesktop.win32.com.ComException;
import com.teamdev.jxdesktop.win32.com.IDispatch;
import com.teamdev.jxdesktop.win32.com.IUnknown;
import com.teamdev.jxdesktop.win32.com.types.ClsCtx;
import com.teamdev.jxdesktop.win32.com.types.LocaleId;
import com.teamdev.jxdesktop.win32.com.types.IID;
import com.teamdev.jxdesktop.win32.ole.ComObject;

/**
 * Implementation or proxy for <code>IDispatch</code> COM interface.
 */
@SuppressWarnings({"HardCodedStringLiteral"})
public class DispatchImpl extends IUnknownImpl implements IDispatch {
  public static final String INTERFACE_IDENTIFIER = "{00020400-0000-0000-C000-000000000046}";
  // Built once from the constant above and returned by every getIID call.
  private static final IID IID_DISPATCH = IID.create(INTERFACE_IDENTIFIER);

  // Bit flags that can be OR-ed together, so METHOD | PROPERTYGET gives 0x3.
  public static final int DISPATCH_METHOD = 0x1;
  public static final int DISPATCH_PROPERTYGET = 0x2;
  public static final int DISPATCH_PROPERTYPUT = 0x4;
  public static final int DISPATCH_PROPERTYPUTREF = 0x8;

  public DispatchImpl() {
  }

  protected DispatchImpl(IUnknownImpl unknownImpl) throws ComException {
    super(unknownImpl);
  }

  public DispatchImpl(IUnknown unknown) throws ComException {
    super(unknown);
  }

  public DispatchImpl(ComObject pSite, ClsCtx pFlags) throws ComException {
    super(pSite, pFlags);
  }

  public DispatchImpl(ComObject pSite, IUnknown pUnknown, ClsCtx pFlags) throws ComException {
    super(pSite, pUnknown, pFlags);
  }

  public final UInt getTypeInfoCount() throws ComException {
    UInt result = new UInt();
    // Slot 3; the UInt is filled in place through the out pointer.
    invokeStandardVirtualMethod(3, (byte) 2, new Pointer.OutOnly(result));

    return result;

  }

  public final IUnknown getTypeInfo(UInt typeInfoIndex, LocaleId lcid) throws ComException {
    IUnknownImpl typeInfo = new IUnknownImpl();
    // An empty wrapper that the call fills with the returned type-info interface.
    invokeStandardVirtualMethod(4, (byte) 2, typeInfoIndex, lcid, new Pointer.OutOnly(typeInfo));

    return typeInfo;
  }

  public final void getIDsOfNames(IID iid, ComplexArray names, UInt count, LocaleId lcid, ComplexArray dispIDs) throws ComException {
    // The iid and names are passed as read-only pointers, and dispIDs receives one id for each
    // name.
    invokeStandardVirtualMethod(5, (byte) 2, new Parameter[]{new Pointer.Const(iid), new Pointer.Const(names), count, lcid, new Pointer.OutOnly(dispIDs),});
  }

  public final void getIDsOfNames(IID iid, ComplexArray names, LocaleId lcid, ComplexArray dispIDs) throws ComException {
    // The count comes from the array size, so three names pass a count of 3.
    getIDsOfNames(iid, names, new UInt(names.getElementCount()), lcid, dispIDs);
  }

  /**
   * Returns the interface ID.
   */
  public IID getIID() {
    return IID_DISPATCH;
  }

  /**
   * Clones this <code>IDispatch</code> COM interface.
   *
   * @return A cloned uninitialized clone.
   * @see Object#clone()
   */
  public Object clone() {
    DispatchImpl result = null;
    try {
      // Uses the protected constructor; a ComException is swallowed, so a failed clone returns
      // null.
      result = new DispatchImpl(this);
    } catch (ComException e) {
    }
    return result;
  }


}
