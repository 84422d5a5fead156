// Replaces outside code that cannot be had (the native-call layer); backed by JNA.
package com.jniwrapper;

import com.sun.jna.Native;
import com.sun.jna.Platform;

/** Facts about the running platform. */
public final class PlatformContext
{
    private PlatformContext() {}

    public static int getLongLength() { return Native.LONG_SIZE; }

    public static int getPointerLength() { return Native.POINTER_SIZE; }

    public static boolean isWindows() { return Platform.isWindows(); }

    public static boolean isMacOS() { return Platform.isMac(); }

    public static boolean isX32() { return Platform.isIntel() && !Platform.is64Bit(); }

    public static boolean isX64() { return Platform.isIntel() && Platform.is64Bit(); }

    public static boolean isPPC() { return Platform.isPPC() && !Platform.is64Bit(); }

    public static boolean isPPC64() { return Platform.isPPC() && Platform.is64Bit(); }

    /** Mac OS X 10.5 (Leopard). */
    public static boolean isLeopard() { return Platform.isMac() && System.getProperty("os.version", "").startsWith("10.5"); }

    /** Length in characters of the UTF-16 string at the address. */
    public static int wcslen(long address)
    {
        com.sun.jna.Pointer p = new com.sun.jna.Pointer(address);
        int n = 0;
        while (p.getShort(2L * n) != 0)
        {
            n++;
        }
        return n;
    }
}
