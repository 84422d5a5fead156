/*
 * Contract for tracking COM server instances of one class. It covers registering and unregistering
 * them, a default interface with its IID, an IID-to-vtable map, and lookup of an instance by
 * interface pointer.
 */
package com.teamdev.jxdesktop.win32.com;

import com.jniwrapper.Pointer;
import com.teamdev.jxdesktop.win32.com.server.IUnknownServer;
import com.teamdev.jxdesktop.win32.com.types.IID;

import java.util.Map;

public interface ComServerRegistry {

  Class getInstanceClass();

  void setDefaultInterface(Class defaultInterface);

  void registerInstance(IUnknownServer server);

  void unregisterInstance(IUnknownServer server);

  IID getDefaultInterfaceIID();

  Map getMapIIDToVTBLPointer();

  IUnknownServer getInstanceByInterfacePointer(Pointer.Void ptr);

}
