package com.teamdev.jxdesktop.win32.com.impl;

import com.jniwrapper.Const;
import com.jniwrapper.Parameter;
import com.jniwrapper.Pointer;
import com.teamdev.jxdesktop.win32.com.ComException;
import com.teamdev.jxdesktop.win32.com.IObjectCreator;
import com.teamdev.jxdesktop.win32.com.IUnknown;
import com.teamdev.jxdesktop.win32.com.types.IID;

public final class IObjectCreatorImpl extends ComObjectBase implements IObjectCreator {

  /**
   * Interface identifier returned by getIID.
   */
  private static final IID interfaceId = IID.create("{0000000F-0000-0000-C000-000000000046}");

  public IObjectCreatorImpl() {
  }

  private IObjectCreatorImpl(IUnknownImpl unknown) throws ComException {
    super(unknown);
  }

  /**
   * Slot 8. view and controller are passed through Const wrappers; the new object is read into a
   * fresh wrapper. A failing HRESULT throws before the return.
   */
  public final IUnknown createComObject(IMarshalViewImpl view, IObjectCreatorImpl controller, IID iid) throws ComException {
    IUnknownImpl object = new IUnknownImpl();
    invokeStandardVirtualMethod(8, (byte) 2,
            new Parameter[]{new Const(view),
                    new Const(controller), new Pointer.Const(iid), new Pointer.OutOnly(object)});
    return object;
  }

  /**
   * Slot 9. view and controller are passed directly, not through Const wrappers as in
   * createComObject.
   */
  public final IUnknown createView(IMarshalViewImpl view, IObjectCreatorImpl controller, IID iid) throws ComException {
    IUnknownImpl child = new IUnknownImpl();
    invokeStandardVirtualMethod(9, (byte) 2,
            new Parameter[]{view,
                    controller, new Pointer.Const(iid), new Pointer.OutOnly(child)});
    return child;
  }

  public final IID getIID() {
    return interfaceId;
  }

  /**
   * Returns null when the copy constructor throws ComException.
   */
  public final Object clone() {
    IObjectCreatorImpl cloned = null;
    try {
      cloned = new IObjectCreatorImpl(this);
    } catch (ComException e) {
      // null is returned
    }
    return cloned;
  }

}
