package com.teamdev.jxdesktop.win32.com.impl;

import com.jniwrapper.Const;
import com.jniwrapper.Parameter;
import com.jniwrapper.Pointer;
import com.teamdev.jxdesktop.win32.com.ComException;
import com.teamdev.jxdesktop.win32.com.IMoniker;
import com.teamdev.jxdesktop.win32.com.IUnknown;
import com.teamdev.jxdesktop.win32.com.types.IID;

/**
 * Wrapper for an IMoniker pointer. Its vtable follows the three IUnknown methods, GetClassID of
 * IPersist and the four IPersistStream methods, so BindToObject sits at slot 8.
 */
public final class IMonikerImpl extends IPersistStreamImpl implements IMoniker {

  /**
   * Interface identifier returned by getIID.
   */
  private static final IID interfaceId = IID.create("{0000000F-0000-0000-C000-000000000046}");

  public IMonikerImpl() {
  }

  private IMonikerImpl(IUnknownImpl unknown) throws ComException {
    super(unknown);
  }

  /**
   * Slot 8. bindContext and leftMoniker are passed through Const wrappers; the new object is read
   * into a fresh wrapper. A failing HRESULT throws before the return.
   */
  public final IUnknown bindToObject(IBindCtxImpl bindContext, IMonikerImpl leftMoniker, IID iid) throws ComException {
    // Receives the pointer written through the OutOnly wrapper. It is typed IUnknownImpl whatever
    // iid requests.
    IUnknownImpl object = new IUnknownImpl();
    invokeStandardVirtualMethod(8, (byte) 2,
            new Parameter[]{new Const(bindContext),
                    new Const(leftMoniker), new Pointer.Const(iid), new Pointer.OutOnly(object)});
    return object;
  }

  /**
   * Slot 9. bindContext and leftMoniker are passed directly, not through Const wrappers as in
   * bindToObject.
   */
  public final IUnknown bindToStorage(IBindCtxImpl bindContext, IMonikerImpl leftMoniker, IID iid) throws ComException {
    // Filled in the same way as in bindToObject. It is returned only if the call does not throw.
    IUnknownImpl child = new IUnknownImpl();
    invokeStandardVirtualMethod(9, (byte) 2,
            new Parameter[]{bindContext,
                    leftMoniker, new Pointer.Const(iid), new Pointer.OutOnly(child)});
    return child;
  }

  public final IID getIID() {
    return interfaceId;
  }

  /**
   * Returns null when the copy constructor throws ComException.
   */
  public final Object clone() {
    IMonikerImpl cloned = null;
    try {
      cloned = new IMonikerImpl(this);
    } catch (ComException e) {
      // null is returned
    }
    return cloned;
  }

}
