package com.teamdev.jxcapture;

import com.jniwrapper.util.FunctionCache;

/**
 * Functions of kernel32, the Windows base library. Created lazily on first use.
 */
public final class PlatformInfo extends FunctionCache {
    private static PlatformInfo instance;

    private PlatformInfo() {
        super("kernel32");
    }

    public static synchronized PlatformInfo getInstance() {
        if (instance == null) {
            instance = new PlatformInfo();
        }
        return instance;
    }

    /**
     * Same library as {@link #getInstance()}; used where the caller asks about the platform.
     */
    public static PlatformInfo getLibrary() {
        return getInstance();
    }

    /**
     * Tells whether the wide (W) variants of the Windows functions are to be used: true on every
     * NT-based Windows, false on Windows 95, 98 and Me.
     */
    public boolean isUnicode() {
        String name = System.getProperty("os.name", "");
        return !(name.startsWith("Windows 9") || name.equals("Windows Me"));
    }
}
