/*
 * Maps COM interface IIDs to pointers to native method tables, and maps native interface pointers
 * back to the Java server objects that own them. The constructor walks the interfaces of the
 * server class and its superclasses. For each IUnknown-derived interface it derives a table class
 * name, loads that class reflectively and registers an instance under the interface's IID. Server
 * instances are then added with registerInstance and found again from the pointer a native call
 * carries. releaseAll disposes every table callback and empties both maps.
 */
package com.teamdev.jxdesktop.win32.com.server;

import com.jniwrapper.Callback;
import com.jniwrapper.Parameter;
import com.jniwrapper.Pointer;
import com.jniwrapper.util.Logger;
import com.teamdev.jxdesktop.win32.com.ComException;
import com.teamdev.jxdesktop.win32.com.IDispatch;
import com.teamdev.jxdesktop.win32.com.ComServerRegistry;
import com.teamdev.jxdesktop.win32.com.IUnknown;
import com.teamdev.jxdesktop.win32.com.types.IID;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

class ServerVTBLRegistry implements ComServerRegistry {

    private static final Logger logger = Logger.getInstance(ServerVTBLRegistry.class);

    /**
     * Maps each IID to a Pointer that references its IUnknownVTBL. releaseAll reads the table back
     * through getReferencedObject.
     */
    private final Map vtblPointers = new HashMap();
    /**
     * The keys are Pointer.Void copies of every interface pointer of a registered instance, and
     * the values are the owning IUnknownServer. An instance that exposes several interfaces
     * appears once per pointer.
     */
    private final Map instancesByPointer = new HashMap();

    private IID defaultInterfaceIID = null;
    private Class instanceClass;

    ServerVTBLRegistry(Class instanceClass) {
        if (instanceClass == null) {
            throw new NullPointerException();
        }
        if (!IUnknown.class.isAssignableFrom(instanceClass)) {
            throw new IllegalArgumentException("Instance class is not COM type: " + instanceClass);
        }
        this.instanceClass = instanceClass;

        setDefaultInterface(IUnknown.class);
        registerInterfaces(instanceClass);
    }

    /**
     * Works up the class hierarchy. It handles the interfaces declared directly on serverClass,
     * then recurses into the superclass, and stops after IUnknownServer has been processed.
     */
    private void registerInterfaces(Class serverClass) {
        // Iterate through all interfaces and look for appropriate Vtbl
        Class[] interfaces = serverClass.getInterfaces();
        for (int i = 0; i < interfaces.length; i++) {
            Class interfaceClass = interfaces[i];
            if (!IUnknown.class.isAssignableFrom(interfaceClass)) {
                continue;
            }
            StringBuffer vtblClassName = new StringBuffer(interfaceClass.getName());
            try {
                // Puts the server package in front of the simple name. For a.b.IFoo, ".server" is
                // inserted before the last dot, giving a.b.server.IFoo, and VTBL is appended
                // below. A name with no dot makes lastIndexOf return -1, the insert throws, and
                // the result becomes server.IFooVTBL.
                vtblClassName.insert(vtblClassName.lastIndexOf("."), ".server");
            } catch (StringIndexOutOfBoundsException e) {
                vtblClassName.insert(0, "server.");
            }
            vtblClassName.append("VTBL");

            String name = vtblClassName.toString();
            try {
                Class clazz;
                // Looks the class up with the default loader first, then with the interface's
                // loader, then with the server class's loader. Only a failure of the last lookup
                // reaches the outer catch.
                try {
                    clazz = Class.forName(name);
                } catch (ClassNotFoundException e) {
                    try {
                        clazz = Class.forName(name, true, interfaceClass.getClassLoader());
                    } catch (ClassNotFoundException ex) {
                        clazz = Class.forName(name, true, serverClass.getClassLoader());
                    }
                }
                // The table class needs a public constructor that takes ComServerRegistry, and it
                // must be an IUnknownVTBL. Any other failure, including a failed cast, is logged
                // as an error and the interface is skipped.
                Constructor constructor = clazz.getConstructor(new Class[]{ComServerRegistry.class});
                IUnknownVTBL iVTBLInstance = (IUnknownVTBL)constructor.newInstance(new Object[] {this});
                registerVTBL(interfaceClass, iVTBLInstance);
            } catch (ClassNotFoundException e) {
                logger.debug("The " + interfaceClass.getName() + " interface was not registered for " +
                        serverClass.getName() + ", because " + name + " class was not found.");
            } catch (Exception e) {
                logger.error("The " + interfaceClass.getName() + " interface was not registered for " +
                        serverClass.getName() + ", because " + name + " cannot be instantiated.", e);
            }
            if (getDefaultInterfaceIID() == null) {
                // Use IDispatch as the default interface if no default is set yet
                if (IDispatch.class.equals(interfaceClass)) {
                    setDefaultInterface(IDispatch.class);
                }
            }
        }
        // Registration of the interfaces of all ancestors
        if (!serverClass.equals(IUnknownServer.class)) {
            registerInterfaces(serverClass.getSuperclass());
        }
    }

    public Class getInstanceClass() {
        return instanceClass;
    }

    /**
     * The key is read from the interface's INTERFACE_IDENTIFIER field, and a second registration
     * for the same IID replaces the first. Subclass interfaces are registered before superclass
     * ones, so a superclass table wins when both declare the same interface. A failure is logged
     * and rethrown as a RuntimeException that carries only the message.
     */
    public final void registerVTBL(Class iface, IUnknownVTBL vtbl) {
        synchronized (vtblPointers) {
            try {
                IID iid = readInterfaceIID(iface);
                Pointer vtblPointer = new Pointer(vtbl);
                vtblPointers.put(iid, vtblPointer);
            } catch (Exception e) {
                logger.error("", e);
                throw new RuntimeException(e.getMessage());
            }
        }
    }

    public void setDefaultInterface(Class iface) {
        try {
            defaultInterfaceIID = readInterfaceIID(iface);
        } catch (Exception e) {
            logger.error("", e);
            throw new RuntimeException(e.getMessage());
        }
    }

    /**
     * Each value of the instance's interface map is cast to a Pointer.Void, so the key has the
     * same type as the argument of getInstanceByInterfacePointer.
     */
    public void registerInstance(IUnknownServer instance) {
        synchronized (instancesByPointer) {
            Map interfaceMap = instance.getInterfaceMap();
            Iterator itr = interfaceMap.entrySet().iterator();
            Map.Entry entry = null;
            while (itr.hasNext()) {
                entry = (Map.Entry)itr.next();
                Pointer voidPtr = (Pointer)entry.getValue();
                Pointer.Void pVoid = new Pointer.Void();
                voidPtr.castTo(pVoid);
                instancesByPointer.put(pVoid, instance);
            }
        }
    }

    /**
     * Scans every entry and removes each one whose value equals the instance, which covers all of
     * that instance's interface pointers.
     */
    public void unregisterInstance(IUnknownServer instance) {
        synchronized (instancesByPointer) {
            Iterator itr = instancesByPointer.entrySet().iterator();
            while (itr.hasNext()) {
                if (instance.equals(((Map.Entry)itr.next()).getValue())) {
                    itr.remove();
                }
            }
        }
    }

    public IID getDefaultInterfaceIID() {
        return defaultInterfaceIID;
    }

    /**
     * Returns the live map, not a copy, so later registrations and releaseAll are visible through
     * it.
     */
    public Map getMapIIDToVTBLPointer() {
        return vtblPointers;
    }

    /**
     * Never returns null; a pointer that no registered instance owns raises a ComException with a
     * fixed code.
     */
    public IUnknownServer getInstanceByInterfacePointer(Pointer.Void interfacePointer) {
        IUnknownServer instance;
        synchronized (instancesByPointer) {
            instance = (IUnknownServer)instancesByPointer.get(interfacePointer);
            if (instance == null) {
                throw new ComException(-2147220993);
            }
        }
        return instance;
    }

    /**
     * getDeclaredField finds only a field declared on this exact interface, not an inherited one.
     * The static field is read through reflection, and IID(String) throws a ComException if the
     * text is not a valid GUID.
     */
    private static IID readInterfaceIID(Class interfaceClass)
            throws NoSuchFieldException, IllegalAccessException, ComException {
        Field field = interfaceClass.getDeclaredField("INTERFACE_IDENTIFIER");
        String iid = (String)field.get(interfaceClass);
        return new IID(iid);
    }

    /**
     * The members of each table are collected and their callbacks disposed before the IID map is
     * cleared. The instance map is then emptied under its own lock.
     */
    public final void releaseAll() {
        synchronized (vtblPointers) {
            for (Iterator iter = vtblPointers.keySet().iterator(); iter.hasNext(); ) {
                IID iid = (IID)iter.next();
                IUnknownVTBL vtbl = (IUnknownVTBL)((Pointer)vtblPointers.get(iid)).getReferencedObject();
                Parameter[] members = vtbl.getMembers();
                for (int i = 0; i < members.length; i++) {
                    Parameter parameter = members[i];
                    if (parameter instanceof Callback) {
                        ((Callback)parameter).dispose();
                    }
                }
            }
            vtblPointers.clear();
        }
        synchronized (instancesByPointer) {
            instancesByPointer.clear();
        }
    }
}
