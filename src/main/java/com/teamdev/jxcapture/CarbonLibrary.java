/*
 * Loads the Carbon framework from its fixed system path. One instance is created on the first
 * getInstance call and returned on later calls, and the private constructor keeps other code from
 * making more.
 */
package com.teamdev.jxcapture;

import com.jniwrapper.Library;

public final class CarbonLibrary
        extends Library {
    private static CarbonLibrary instance;

    public static CarbonLibrary getInstance() {
        if (instance != null) {
            return instance;
        }
        instance = new CarbonLibrary();
        return instance;
    }

    private CarbonLibrary() {
        super(
                "/System/Library/Frameworks/Carbon.framework/Carbon");
    }
}
