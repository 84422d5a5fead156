package com.teamdev.jxdesktop.win32.com.server;

import com.jniwrapper.Pointer;
import com.jniwrapper.util.Logger;
import com.teamdev.jxdesktop.win32.com.ComException;
import com.teamdev.jxdesktop.win32.com.ComServerRegistry;
import com.teamdev.jxdesktop.win32.com.IClassFactory;
import com.teamdev.jxdesktop.win32.com.IUnknown;
import com.teamdev.jxdesktop.win32.com.impl.IClassFactoryImpl;
import com.teamdev.jxdesktop.win32.com.types.IID;
import com.teamdev.jxdesktop.win32.com.types.VariantBool;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Constructor;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Map;
import java.util.Stack;

/**
 * Class factory served to COM. Its own interfaces come from a registry built for
 * IClassFactoryServer, while classInfo describes the class whose instances it creates.
 */
public class IClassFactoryServer extends IUnknownServer implements IClassFactory, ComServerRegistry {
  /**
   * Class used for logging.
   */
  private static final Logger logger = Logger.getInstance(IClassFactoryServer.class);

  /**
   * Actual class information registrator.
   */
  private final ServerVTBLRegistry classInfo;

  /**
   * Stored implementation class constructor.
   */
  private Constructor instanceConstructor;

  /**
   * List of created instances.
   */
  private final Stack instances = new Stack();

  /**
   * Creates an server implementation for the specified class. Invokes <code>registerVTBL</code> for
   * <code>IClassFactory</code> interface.
   *
   * @param serverClass class implementation to be used to instantiate objects.
   */
  public IClassFactoryServer(Class serverClass) {
    // super registers this factory with the registry for its own class. classInfo is a separate
    // registry for serverClass.
    super(new ServerVTBLRegistry(IClassFactoryServer.class));

    logger.debug("IClassFactoryServer.<init>, Instance class: " + serverClass);

    getClassImpl().setDefaultInterface(IClassFactory.class);

    this.classInfo = new ServerVTBLRegistry(serverClass);

    findConstructor();

    // Starts the factory at one reference, so it is destroyed only after a matching release.
    addRef();
  }

  /**
   * Finds constructor that will be used to create a new instance of the class implementation object.
   */
  private void findConstructor() {
    Constructor[] constructors = classInfo.getInstanceClass().getConstructors();
    // Takes the first public constructor with one parameter that accepts this factory's class. If
    // there is none, instanceConstructor stays null and createInstance fails with E_UNEXPECTED.
    for (int i = 0; i < constructors.length; i++) {
      Constructor constructor;
      Class[] constructorParamTypes;
      if ((constructorParamTypes = (constructor = constructors[i]).getParameterTypes()).length == 1 && constructorParamTypes[0].isAssignableFrom(getClass())) {
        instanceConstructor = constructor;

        final Constructor ctor = instanceConstructor;
        AccessController.doPrivileged(new PrivilegedAction() {
          public final Object run() {
            AccessibleObject.setAccessible(new AccessibleObject[]{ctor}, true);
            return null;
          }
        });
        return;
      }
    }
  }

  /**
   * Returns registered GUID-to-interface pointer mapping.
   *
   * @return map of IIDs to interface pointers.
   */
  public Map getMapIIDToVTBLPointer() {
    return getClassImpl().getMapIIDToVTBLPointer();
  }

  /**
   * Registers a <code>VTBL</code> for the specified interface.
   *
   * @param guid      interface class.
   * @param vtblClass VTBL of the interface.
   */
  public void registerInterface(Class guid, IUnknownVTBL vtblClass) {
    classInfo.registerVTBL(guid, vtblClass);
  }

  /**
   * Sets default interface for this class server.
   *
   * @param iid interface class.
   */
  public void setDefaultInterface(Class iid) {
    classInfo.setDefaultInterface(iid);
  }

  /**
   * Always null: the factory itself names no default interface here.
   */
  public IID getDefaultInterfaceIID() {
    return null;
  }

  /**
   * Registers the specified instance with the class implementation.
   *
   * @param instance instance to register.
   */
  public void registerInstance(IUnknownServer instance) {
    getClassImpl().registerInstance(instance);
  }

  public void unregisterInstance(IUnknownServer impl) {
    getClassImpl().unregisterInstance(impl);
  }

  public IUnknownServer getInstanceByInterfacePointer(Pointer.Void v) {
    return getClassImpl().getInstanceByInterfacePointer(v);
  }

  /**
   * Creates a new instance of the class implementation object.
   *
   * @param pUnkOuter     specifies pointer to the <code>IUnknown</code> COM interface if aggregating an object; otherwise
   *                      <code>null</code>.
   * @param iid           Identifier of the interface to be set within the unknown interface pointer iUnknown.
   * @param iUnknownPptr  <code>IUnknown</code> COM interface pointer -- set on return.
   * @throws ComException if failed to create a new instance of this class.
   * @see IClassFactory#createInstance(com.teamdev.jxdesktop.win32.com.IUnknown, String, com.teamdev.jxdesktop.win32.com.IUnknown)
   */
  public void createInstance(IUnknown pUnkOuter, String iid, IUnknown iUnknownPptr) throws ComException {
    createInstance(pUnkOuter, IID.create(iid), iUnknownPptr);
  }

  /**
   * Creates a new instance of the class implementation object.
   *
   * @param pUnkOuter    specifies pointer to the <code>IUnknown</code> COM interface if aggregating an object; otherwise
   *                     <code>null</code>.
   * @param riid         Identifier of the interface to be set within the unknown interface pointer iUnknown.
   * @param iUnknownPptr <code>IUnknown</code> COM interface pointer -- set on return.
   * @throws ComException if failed to create a new instance of this class.
   * @see IClassFactory#createInstance(com.teamdev.jxdesktop.win32.com.IUnknown, String, com.teamdev.jxdesktop.win32.com.IUnknown)
   */
  public void createInstance(IUnknown pUnkOuter, IID riid, IUnknown iUnknownPptr) throws ComException {
    IUnknownServer instance;
    try {
      // The new instance receives classInfo, not this factory.
      instance = (IUnknownServer) instanceConstructor.newInstance(
          new Object[]{
              classInfo
          }
      );

      Stack instances;
      // The stack holds at most one entry, because the most recently created instance replaces the
      // previous one.
      if (!(instances = getInstances()).isEmpty()) {
        instances.pop();
      }
      instances.push(instance);
    } catch (Exception e) {
      logger.debug("IClassFactoryServer, failed to create instance: ", e);
      // E_UNEXPECTED
      throw ComException.createComException(e, -2147418113);
    }

    // Runs outside the try, so its ComException reaches the caller unchanged. The instance stays
    // on the stack even if this call fails.
    instance.create(pUnkOuter, riid, iUnknownPptr);
  }

  /**
   * Returns list of instances.
   *
   * @return collection of instances.
   */
  public Stack getInstances() {
    return instances;
  }

  /**
   * Locks this class server.
   *
   * @param lock lock flag.
   * @throws ComException if failed to change the lock state.
   * @see IClassFactory#lockServer(com.teamdev.jxdesktop.win32.com.types.VariantBool)
   */
  public void lockServer(VariantBool lock) throws ComException {
    // Only logs. No lock count is kept, and the flag has no effect.
    logger.debug("LockServer: " + lock);
  }

  /**
   * Returns the class implementation the class server is based on.
   *
   * @return the class implementation the class server is based on.
   */
  public Class getInstanceClass() {
    return getClassImpl().getInstanceClass();
  }

  /**
   * Create <code>IClassFactory</code> COM interface implementation for this class server.
   *
   * @return <code>IClassFactory</code> COM interface implementation for this class server.
   */
  public IClassFactory createIClassFactory() {
    try {
      IID iid = new IID("{00000001-0000-0000-C000-000000000046}");
      IClassFactoryImpl result = new IClassFactoryImpl();
      // Queries this factory's own interface map. On failure the method returns null rather than
      // throwing.
      create(null, iid, result);

      return result;
    } catch (ComException e) {
      logger.error("Failed to create class factory", e);
      return null;
    }
  }

  /**
   * Returns the server information of the instance class.
   *
   * @return associated server information.
   */
  final ServerVTBLRegistry getClassInfo() {
    // Package-private accessor used by MethodCallback to resolve factory methods against the
    // instance class's registry.
    return classInfo;
  }

  protected void doDestroy() {
    destroy();
  }

  /**
   * Destroys this class server and all related interfaces.
   *
   * @see com.teamdev.jxdesktop.win32.com.server.IUnknownServer#destroy()
   */
  protected void destroy() {
    logger.debug(this + "<" + classInfo.getInstanceClass().getName() + ">" + ".destroy()");

    ServerVTBLRegistry classImpl = (ServerVTBLRegistry) getClassImpl();
    // Each registry is released in its own try, so a failure in one still lets the other be
    // released.
    try {
      if (classImpl != null) {
        classImpl.releaseAll();
      }
    } catch (Exception e) {
      logger.debug("IClassFactoryServer.destroy(): Failed to release ClassImpl: " + classImpl, e);
    }

    try {
      if (classInfo != null) {
        classInfo.releaseAll();
      }
    } catch (Exception e) {
      logger.debug("IClassFactoryServer.destroy(): Failed to release ClassInfo: " + classInfo, e);
    }

    // Unregistering comes last, after both registries are released.
    super.destroy();
  }
}
