/*
 * Builds the server-side callback table for IClassFactory, adding createInstance and lockServer
 * entries that each report an HResult. Each MethodCallback later calls the server method of that
 * name by reflection.
 */
package com.teamdev.jxdesktop.win32.com.server;

import com.jniwrapper.Parameter;
import com.jniwrapper.Pointer;
import com.teamdev.jxdesktop.win32.HResult;
import com.teamdev.jxdesktop.win32.com.ComServerRegistry;
import com.teamdev.jxdesktop.win32.com.impl.IUnknownImpl;
import com.teamdev.jxdesktop.win32.com.types.IID;
import com.teamdev.jxdesktop.win32.com.types.VariantBool;

public class IClassFactoryVTBL extends IUnknownVTBL {
  public IClassFactoryVTBL(ComServerRegistry classImpl) {
    super(classImpl);

    // The sample parameters set the Java types used to look up the target method. A non-null
    // pointer is unwrapped to its referenced object, so createInstance is looked up as
    // (IUnknownImpl, IID, IUnknownImpl), which matches a method declared with IUnknown parameters
    // by assignability.
    addMembers(new MethodCallback[]{
        new MethodCallback(
            "createInstance",
            new HResult(),
            new Parameter[]{
                new IUnknownImpl(),
                new Pointer.Const(new IID()),
                new Pointer.OutOnly(new IUnknownImpl())
            }
        ),

        new MethodCallback(
            "lockServer",
            new HResult(),
            new Parameter[]{
                new VariantBool()
            }
        )
    });
  }
}
