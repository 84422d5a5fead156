package com.teamdev.jxcapture;

import com.jniwrapper.Library;

/**
 * Shared handle to the CoreFoundation framework at its fixed system path.
 */
public final class CoreFoundationLibrary extends Library {
    private static CoreFoundationLibrary instance;

    /**
     * Loaded lazily on first use. There is no synchronization, so concurrent first calls may each
     * create an instance.
     */
    public static CoreFoundationLibrary getInstance() {
        if (instance == null) {
            instance = new CoreFoundationLibrary();
        }
        return instance;
    }

    private CoreFoundationLibrary() {
        // Absolute path, so loading fails where the framework is not found there.
        super("/System/Library/Frameworks/CoreFoundation.framework/CoreFoundation");
    }
}
