/*
 * Wraps a COM class-factory interface pointer and exposes its own vtable slots 3 and 4. These sit
 * right after slots 0–2, which IUnknownImpl uses for queryInterface, addRef and release. Each call
 * goes through invokeStandardVirtualMethod, which passes this wrapper as the first argument and
 * throws ComException on a negative HRESULT. The constructors only forward to IUnknownImpl, which
 * copies an existing wrapper, queries another interface, or creates a new COM object.
 */
package com.teamdev.jxdesktop.win32.com.impl;

import com.jniwrapper.Const;
import com.jniwrapper.Parameter;
import com.jniwrapper.Pointer;
import com.teamdev.jxdesktop.win32.com.ComException;
import com.teamdev.jxdesktop.win32.com.IClassFactory;
import com.teamdev.jxdesktop.win32.com.IUnknown;
import com.teamdev.jxdesktop.win32.com.types.ClsCtx;
import com.teamdev.jxdesktop.win32.com.types.IID;
import com.teamdev.jxdesktop.win32.com.types.VariantBool;
import com.teamdev.jxdesktop.win32.ole.ComObject;

/**
 * Implementation of the interface IID_IClassFactory
 */
public class IClassFactoryImpl extends IUnknownImpl implements IClassFactory {

  public static final String INTERFACE_IDENTIFIER = "{00000001-0000-0000-C000-000000000046}";

  private static final IID interfaceId = IID.create(INTERFACE_IDENTIFIER);

  public IClassFactoryImpl() {
  }

  protected IClassFactoryImpl(IUnknownImpl unknown) throws ComException {
    super(unknown);
  }

  public IClassFactoryImpl(IUnknown unknown) {
    super(unknown);
  }

  public IClassFactoryImpl(ComObject comObject, ClsCtx flags) throws ComException {
    super(comObject, flags);
  }

  public IClassFactoryImpl(ComObject comObject, IUnknown punkOuter, ClsCtx flags) throws ComException {
    super(comObject, punkOuter, flags);
  }

  /**
   * A null punkOuter is sent as a null pointer. Here riid is passed by address as input, and
   * outInterface is an output-only slot whose returned pointer it adopts through
   * IUnknownImpl.read.
   */
  public void createInstance(IUnknown punkOuter, IID riid, IUnknown outInterface) throws ComException {
    invokeStandardVirtualMethod(3, (byte) 2,
            punkOuter == null ? PTR_NULL : new Const((Parameter) punkOuter),
            new Pointer.Const(riid), new Pointer.OutOnly((Parameter) outInterface)
    );
  }

  public void createInstance(IUnknown punkOuter, String iidIdentifier, IUnknown outInterface) throws ComException {
    createInstance(punkOuter, IID.create(iidIdentifier), outInterface);
  }

  /**
   * Slot 4 takes only doLock. A failing HRESULT raises ComException.
   */
  public void lockServer(VariantBool doLock) throws ComException {
    invokeStandardVirtualMethod(4, (byte) 2, doLock);
  }

  public IID getIID() {
    return interfaceId;
  }

  /**
   * Unlike the IID, the copy shares the native pointer and adds a reference of its own. Null is
   * returned if that fails.
   */
  public Object clone() {
    IClassFactoryImpl cloned = null;
    try {
      cloned = new IClassFactoryImpl(this);
    }
    catch (ComException e) {
      // null is returned
    }
    return cloned;
  }

}
