package com.teamdev.jxcapture;

import com.jniwrapper.util.FunctionCache;

/**
 * Functions of kernel32, the Windows base library. Created lazily on first use.
 */
public final class Kernel32Library extends FunctionCache {
    private static Kernel32Library instance;

    private Kernel32Library() {
        super("kernel32");
    }

    /**
     * The method is synchronized, so concurrent first calls get the same instance.
     */
    public static synchronized Kernel32Library getInstance() {
        if (instance == null) {
            instance = new Kernel32Library();
        }
        return instance;
    }

    /**
     * Same library as {@link #getInstance()}; used where the caller asks about the platform.
     */
    public static Kernel32Library getLibrary() {
        return getInstance();
    }

    /**
     * Tells whether the wide (W) variants of the Windows functions are to be used: true on every
     * NT-based Windows, false on Windows 95, 98 and Me.
     */
    public boolean isUnicode() {
        // A missing property gives the empty string and thus true. For example, "Windows 98" gives
        // false and "Windows XP" gives true.
        String name = System.getProperty("os.name", "");
        return !(name.startsWith("Windows 9") || name.equals("Windows Me"));
    }
}
