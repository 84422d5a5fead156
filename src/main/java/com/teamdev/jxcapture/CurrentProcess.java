/*
 * Wraps the Windows pseudo-handle of the running process, which the constructor gets from
 * GetCurrentProcess, and reports whether the process runs under WOW64. isWow64Process looks up
 * IsWow64Process at call time. If kernel32 has no such export, the NoSuchFunctionException is
 * swallowed and false is returned. A zero result from the call raises NativeException carrying the
 * error code the invoke returned.
 */
package com.teamdev.jxcapture;

import com.jniwrapper.Function;
import com.jniwrapper.LongInt;
import com.jniwrapper.NoSuchFunctionException;
import com.jniwrapper.Pointer;
import com.teamdev.jxdesktop.win32.FunctionName;
import com.teamdev.jxdesktop.win32.NativeException;

public final class CurrentProcess
        extends ProcessHandle {

    private final static FunctionName GET_COMMAND_LINE = new FunctionName(
            "GetCommandLine");
    private final static FunctionName GET_STARTUP_INFO = new FunctionName(
            "GetStartupInfo");

    public CurrentProcess() {
        Function getCurrentProcess = Kernel32Library.getInstance().getFunction(
                "GetCurrentProcess");
        getCurrentProcess.invoke(this);
    }

    public final boolean isWow64Process() {
        try {
            Function isWow64ProcessFunction = Kernel32Library.getInstance().getFunction(
                    "IsWow64Process");
            CurrentProcess processHandle = new CurrentProcess();
            LongInt result = new LongInt();
            LongInt isWowProcess = new LongInt();
            Pointer isWowProcessPtr = new Pointer(isWowProcess);
            long lastError = isWow64ProcessFunction.invoke(result,
                    processHandle, isWowProcessPtr);
            // IsWow64Process returns zero on failure; the actual flag comes back through
            // isWowProcessPtr, and any nonzero value means true.
            if (result.getValue() == 0L) {
                throw new NativeException(lastError);
            }
            return isWowProcess.getValue() != 0L;
        } catch (NoSuchFunctionException ex) {
        }
        return false;
    }

}
