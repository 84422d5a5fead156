/*
 * Builds the native method table for the IUnknown part of a COM server object by adding three
 * method callbacks through the base class. The exact IUnknownVTBL class gets the plain
 * queryInterface, addRef and release names, while any subclass gets the names ending in
 * Aggregated.
 */
package com.teamdev.jxdesktop.win32.com.server;

import com.jniwrapper.Parameter;
import com.jniwrapper.Pointer;
import com.jniwrapper.ULongInt;
import com.teamdev.jxdesktop.win32.HResult;
import com.teamdev.jxdesktop.win32.com.ComServerRegistry;
import com.teamdev.jxdesktop.win32.com.impl.IUnknownImpl;
import com.teamdev.jxdesktop.win32.com.types.IID;

/**
 * Virtual table of the IUnknown interface for COM server instances.
 */
public class IUnknownVTBL extends CoInterfaceVTBL {

    public IUnknownVTBL(ComServerRegistry registry) {
        super(registry);

        // subclasses get the aggregated variants of the IUnknown methods
        final boolean notAggregatedVtbl = getClass() == IUnknownVTBL.class;
        // The entries follow the IUnknown method order of query, add-reference, release. The query
        // callback takes a constant IID pointer and an output interface pointer and returns an
        // HResult; the other two take no parameters and return an unsigned long.
        addMembers(new MethodCallback[] {
                new MethodCallback(notAggregatedVtbl ? "queryInterface" : "queryInterfaceAggregated", new HResult(),
                    new Parameter[] {new Pointer.Const(IID.class), new Pointer.OutOnly(IUnknownImpl.class)}),
                new MethodCallback(notAggregatedVtbl ? "addRef" : "addRefAggregated", new ULongInt(), new Parameter[] {}),
                new MethodCallback(notAggregatedVtbl ? "release" : "releaseAggregated", new ULongInt(), new Parameter[] {}),
        });
    }
}
