// Replaces outside code that cannot be had (the native-call layer); backed by JNA.
package com.jniwrapper;

import com.sun.jna.NativeLibrary;
import com.sun.jna.Platform;

/** A shared library opened lazily through JNA; functions are looked up by name. */
public class Library
{
    /** Name of the layer's own native library (none exists under JNA). */
    public static final String NATIVE_CODE = "nativecall";
    public static final String NATIVE_NAME = System.mapLibraryName(NATIVE_CODE);

    private static final DefaultLibraryLoader LOADER = new DefaultLibraryLoader();

    private final String name;
    private final byte callingConvention;
    private NativeLibrary library;

    public Library(String name) { this(name, (byte) 0); }

    /** callingConvention 1 = cdecl; anything else is the platform default (stdcall on 32-bit Windows). */
    public Library(String name, byte callingConvention)
    {
        this.name = name;
        this.callingConvention = callingConvention;
    }

    static int callFlags(byte callingConvention)
    {
        return callingConvention != 1 && Platform.isWindows() && !Platform.is64Bit()
            ? com.sun.jna.Function.ALT_CONVENTION : com.sun.jna.Function.C_CONVENTION;
    }

    public static DefaultLibraryLoader getDefaultLibraryLoader() { return LOADER; }

    /** JNA brings its own native code; this makes sure it is loaded. */
    public static void ensureNativeCode() { com.sun.jna.Native.getLastError(); }

    public void load()
    {
        if (library == null)
        {
            try
            {
                library = NativeLibrary.getInstance(name);
            }
            catch (UnsatisfiedLinkError e)
            {
                throw new LibraryNotFoundException("Cannot load library " + name + ": " + e.getMessage(), e);
            }
        }
    }

    public Function getFunction(String functionName)
    {
        load();
        try
        {
            return new Function(library.getFunction(functionName, callFlags(callingConvention)));
        }
        catch (UnsatisfiedLinkError e)
        {
            throw new NoSuchFunctionException("No function " + functionName + " in " + name, e);
        }
    }

    /** Reads the global variable of that name into value. */
    public void getVariable(String variableName, Parameter value)
    {
        load();
        long address;
        try
        {
            address = com.sun.jna.Pointer.nativeValue(library.getGlobalVariableAddress(variableName));
        }
        catch (UnsatisfiedLinkError e)
        {
            throw new NoSuchFunctionException("No variable " + variableName + " in " + name, e);
        }
        value.read(DataBufferFactory.getInstance().createExternMemoryBuffer(address, value.getLength()), 0, false);
    }
}
