package com.teamdev.jxdesktop.win32.com.server;

import com.jniwrapper.Pointer;
import com.jniwrapper.ULongInt;
import com.jniwrapper.util.Logger;
import com.teamdev.jxdesktop.win32.com.ComException;
import com.teamdev.jxdesktop.win32.com.ComServerRegistry;
import com.teamdev.jxdesktop.win32.com.IUnknown;
import com.teamdev.jxdesktop.win32.com.impl.IUnknownImpl;
import com.teamdev.jxdesktop.win32.com.types.IID;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Java-side COM object. It keeps its own reference count and a per-instance map from IID to
 * interface pointer, and forwards to an outer object when aggregated.
 */
public class IUnknownServer implements IUnknown {
  /**
   * Logger for this class.
   */
  private static final Logger logger = Logger.getInstance(IUnknownServer.class);

  /**
   * Flag showing whether some methods of this class should be traced or skipped.
   */
  private boolean traceMethods = Boolean.getBoolean("teamdev.comfyj.IUnknownServer.traceMethods");

  /**
   * <code>IID</code> of the <code>IUnknown</code> COM interface.
   */
  private static IID IUNKNOWN_IID;

  /**
   * Implementation object for this class.
   */
  private final ComServerRegistry classImpl;

  /**
   * Reference to the aggregate class.
   */
  private IUnknown aggregate = null;

  /**
   * Amount of references to this instance.
   */
  private int refCount = 0;

  /**
   * Map of <code>IID</code> to <code>Pointer</code> mapping pointers to designated interfaces.
   */
  private final Map interfaceMap = new HashMap();

  /**
   * Creates an implementation object for the specified <code>ComServerRegistry</code> object.
   *
   * @param serverImpl class being wrapped by this class server.
   *                   copies interface pointers from it.
   */
  public IUnknownServer(ComServerRegistry serverImpl) {
    new IUnknownImpl();
    classImpl = serverImpl;

    // Pointers are copied before registering, so the instance is registered with its interface map
    // already filled.
    copyVTBLPointers();

    classImpl.registerInstance(this);
  }

  /**
   * Returns the server class implementation the class server is based on.
   *
   * @return the class implementation the class server is based on.
   */
  protected ComServerRegistry getClassImpl() {
    return classImpl;
  }

  /**
   * Increments reference count for this object.
   *
   * @return the new reference count.
   * @see IUnknown#addRef()
   */
  public ULongInt addRef() {
    this.refCount++;
    if (traceMethods) {
      logger.debug(this + ".addRef: " + this.refCount);
    }

    return new ULongInt(this.refCount);
  }

  /**
   * Increments reference count for this object. This is the aggregated version of the call, meaning that is it invoked
   * on the top level object if this object is a part of aggregation. If this object is not aggregated, the result in
   * the same as for <code>addRef()</code>.
   *
   * @return the new reference count.
   * @see IUnknown#addRef()
   */
  public ULongInt addRefAggregated() {
    if (traceMethods) {
      logger.debug(this + ".addRefAggregated");
    }
    if (this.aggregate == null) {
      return addRef();
    } else {
      return this.aggregate.addRef();
    }
  }

  /**
   * Decrements reference count for this object.
   *
   * @return the new reference count.
   * @see IUnknown#release()
   */
  public ULongInt release() {
    // A release at zero changes nothing and returns 0. destroy runs only on the step from 1 to 0.
    if (refCount > 0) {
      refCount--;

      if (traceMethods) {
        logger.debug(this + ".release: refCount = " + refCount);
      }

      if (refCount == 0) {
        doDestroy();
      }
    }

    return new ULongInt(refCount);
  }

  protected void doDestroy() {
    destroy();
  }

  /**
   * Decrements reference count for this object. This is the aggregated version of the call, meaning that is it invoked
   * on the top level object if this object is a part of aggregation. If this object is not aggregated, the result in
   * the same as for <code>release()</code>.
   *
   * @return the new reference count.
   * @see IUnknown#release()
   */
  public ULongInt releaseAggregated() {
    if (traceMethods) {
      logger.debug(this + ".releaseAggregated");
    }
    if (this.aggregate == null) {
      return release();
    } else {
      return this.aggregate.release();
    }
  }

  /**
   * Queries <code>IUnknown</code> interface by <code>riid</code> identifier and sets it within pointer <code>iUnknown</code>.
   *
   * @param riid     interface identifier.
   * @param iUnknown <code>IUnknown</code> COM interface pointer to set interface pointer to.
   * @throws ComException if failed to obtain interface with specified identifier.
   * @see IUnknown#queryInterface(com.teamdev.jxdesktop.win32.com.types.IID, com.teamdev.jxdesktop.win32.com.IUnknown)
   */
  public void queryInterface(IID riid, IUnknown iUnknown) throws ComException {
    boolean found = doQueryInterface(riid, iUnknown);
    if (traceMethods) {
      logger.debug(this + ".queryInterface: iid: " + riid + "; found = " + found);
    }

    // On failure the out pointer is cleared before E_NOINTERFACE is thrown, so the caller does not
    // keep a stale pointer.
    if (!found) {
      iUnknown.setNull();
      // E_NOINTERFACE
      throw new ComException(-2147467262);
    } else {
      // A successful query counts as a new reference on this object, not on the aggregate.
      addRef();
    }
  }

  /**
   * Aggregated version of the <code>queryInterface()</code> method.
   *
   * @param iid      interface identifier.
   * @param iUnknown <code>IUnknown</code> COM interface pointer to set interface pointer to.
   * @throws ComException if failed to obtain intreface with specified identifier.
   * @see #queryInterface(com.teamdev.jxdesktop.win32.com.types.IID, com.teamdev.jxdesktop.win32.com.IUnknown)
   */
  public void queryInterfaceAggregated(IID iid, IUnknown iUnknown) throws ComException {
    if (traceMethods) {
      logger.debug(this + ".queryInterfaceAggregated: " + iid);
    }

    if (this.aggregate == null) {
      queryInterface(iid, iUnknown);
    } else {
      try {
        this.aggregate.queryInterface(iid, iUnknown);
      } catch (ComException e) {
        // Clears the out pointer when the outer object refuses the interface, matching the
        // non-aggregated path.
        iUnknown.setNull();
        throw e;
      }
    }
  }

  /**
   * Copies interface pointer to the target <code>IUnknown</code> object.
   *
   * @param riid     interface identifier.
   * @param iUnknown <code>IUnknown</code> COM interface pointer to set interface pointer to.
   * @return <code>true</code> if such interface pointer wes found, otherwise <code>false</code>.
   */
  public boolean doQueryInterface(IID riid, IUnknown iUnknown) {
    boolean result = false;
    Pointer vtblPtr;
    // The IID is used as the map key. An unknown IID returns false and leaves iUnknown untouched.
    if ((vtblPtr = (Pointer) interfaceMap.get(riid)) != null) {
      Pointer.Void v = new Pointer.Void();
      vtblPtr.castTo(v);

      if (traceMethods) {
        logger.debug("IUnknownServer.doQueryInterface, ptrVoid = " + v);
      }

      // fromVoidPointer is bracketed so that the caller's autoDelete setting is kept. iUnknown
      // must be an IUnknownImpl.
      boolean autoDelete = iUnknown.isAutoDelete();
      ((IUnknownImpl) iUnknown).fromVoidPointer(v);
      iUnknown.setAutoDelete(autoDelete);

      result = true;
    }

    return result;
  }

  /**
   * Destroys this class instance state completely releasing all allocated native structures and objects.
   */
  protected void destroy() {
    if (traceMethods) {
      logger.debug(this + ".destroy");
    }

    classImpl.unregisterInstance(this);
  }

  /**
   * Creates new instance of this class server.
   *
   * @param pUnkOuter   specifies pointer to the <code>IUnknown</code> COM interface if aggregating an object; otherwise
   *                    <code>null</code>.
   * @param riid        Identifier of the interface to be set within the unknown interface pointer iUnknown.
   * @param pvInterface <code>IUnknown</code> COM interface pointer -- set on return.
   * @throws ComException if failed to create new instance of this class server.
   * @see com.teamdev.jxdesktop.win32.com.IClassFactory#createInstance(com.teamdev.jxdesktop.win32.com.IUnknown,
   *      com.teamdev.jxdesktop.win32.com.types.IID, com.teamdev.jxdesktop.win32.com.IUnknown)
   */
  public void create(IUnknown pUnkOuter, IID riid, IUnknown pvInterface) throws ComException {
    try {
      // A non-null wrapper holding a null pointer is treated as having no outer object.
      if (pUnkOuter != null && pUnkOuter.isNull()) {
        pUnkOuter = null;
      }

      if (IUNKNOWN_IID == null) {
        IUNKNOWN_IID = new IID("{00000000-0000-0000-C000-000000000046}");
      }

      // When aggregated, only IUnknown may be requested. Without an outer object, an IUnknown
      // request is redirected to the registry's default interface.
      if (pUnkOuter != null) {
        if (!riid.equals(IUNKNOWN_IID)) {
          // CLASS_E_NOAGGREGATION
          throw new ComException(-2147221232);
        }
      } else {
        if (riid.equals(IUNKNOWN_IID)) {
          riid = classImpl.getDefaultInterfaceIID();
        }
      }
      // Any failure in this block, including the query below, resets the aggregate to null and is
      // rethrown through createComException with E_UNEXPECTED.
      aggregate = pUnkOuter;
      queryInterface(riid, pvInterface);
    } catch (Exception e) {
      aggregate = null;
      // E_UNEXPECTED
      throw ComException.createComException(e, -2147418113);
    }
  }

  /**
   * Returns internal interface pointer binary representation map.
   *
   * @return internal interface pointer binary representation map.
   */
  final Map getInterfaceMap() {
    return interfaceMap;
  }

  /**
   * Transfers VTBL pointers from implementation object to the local interface pointer binary representation cache.
   */
  private void copyVTBLPointers() {
    Map pointerMap = classImpl.getMapIIDToVTBLPointer();

    for (Iterator iterator = pointerMap.entrySet().iterator(); iterator.hasNext();) {
      Map.Entry pair;
      IID id = (IID) (pair = (Map.Entry) iterator.next()).getKey();
      Pointer source = (Pointer) pair.getValue();
      // Each instance gets its own Pointer objects built from the registry's pointers, while the
      // IID keys are shared.
      interfaceMap.put(id, new Pointer(source));
    }
  }

  /**
   * A server object is never a null interface pointer, and setNull and setAutoDelete have no
   * effect on it.
   */
  public boolean isNull() {
    return false;
  }

  public void setNull() {
  }

  public void setAutoDelete(boolean autoDelete) {
  }

  public boolean isAutoDelete() {
    return false;
  }

  /**
   * Returns current reference count.
   *
   * @return current IUnknown reference count.
   */
  public long getRefCount() {
    return refCount;
  }
}
