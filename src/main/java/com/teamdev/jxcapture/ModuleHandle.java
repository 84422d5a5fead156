/*
 * Windows module handle. getCurrentModule calls GetModuleHandle with a new, unset Handle as its
 * argument and returns the handle the call writes into a fresh ModuleHandle. The constructor is
 * private, so instances come only from that factory.
 */
package com.teamdev.jxcapture;

import com.jniwrapper.Function;
import com.teamdev.jxdesktop.win32.FunctionName;
import com.teamdev.jxdesktop.win32.Handle;

public final class ModuleHandle extends Handle {

    private final static FunctionName GET_MODULE_HANDLE = new FunctionName("GetModuleHandle");
    private final static FunctionName GET_MODULE_FILE_NAME = new FunctionName("GetModuleFileName");

    private ModuleHandle() {
    }

    public static ModuleHandle getCurrentModule() {
        Function getModuleHandle = Kernel32Library.getInstance().getFunction(GET_MODULE_HANDLE.toString());
        ModuleHandle hModule = new ModuleHandle();
        getModuleHandle.invoke(hModule, new Handle());
        return hModule;
    }
}
