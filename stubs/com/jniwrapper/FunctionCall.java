// Replaces outside code that cannot be had (the native-call layer); backed by JNA.
package com.jniwrapper;

import com.sun.jna.Native;

/** Calls methods through a virtual table (COM interfaces). */
public final class FunctionCall
{
    private static final FunctionCall INSTANCE = new FunctionCall();

    private FunctionCall() {}

    public static FunctionCall getSharedInstance() { return INSTANCE; }

    /** Calls entry index of the table at vtbl; args include the object itself first. */
    public long callVirtual(long vtbl, int index, byte callingConvention, Parameter ret, Parameter[] args)
    {
        com.sun.jna.Pointer entry = new com.sun.jna.Pointer(vtbl).getPointer((long) index * Native.POINTER_SIZE);
        return Function.call(com.sun.jna.Function.getFunction(entry, Library.callFlags(callingConvention)), ret, args);
    }
}
