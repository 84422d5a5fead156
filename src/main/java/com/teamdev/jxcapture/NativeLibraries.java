package com.teamdev.jxcapture;

import com.jniwrapper.Library;

/**
 * Shared handle to the ApplicationServices umbrella framework, which holds the CoreGraphics
 * (CGImage, CGDataProvider, CGWindow, CGDisplay) and Accessibility (AXUIElement, AXValue)
 * functions.
 */
public final class NativeLibraries extends Library {
    /**
     * Created on first use and then shared. getCoreGraphics hands out this same instance.
     */
    private static NativeLibraries instance;

    /**
     * Loaded lazily on first use. There is no synchronization, so concurrent first calls may each
     * create an instance.
     */
    public static NativeLibraries getInstance() {
        if (instance == null) {
            instance = new NativeLibraries();
        }
        return instance;
    }

    /**
     * @return the library that resolves the CoreGraphics display functions
     */
    public static Library getCoreGraphics() {
        // CoreGraphics is reached through the ApplicationServices umbrella framework, so no
        // separate library is loaded for it.
        return getInstance();
    }

    private NativeLibraries() {
        super("/System/Library/Frameworks/ApplicationServices.framework/ApplicationServices");
    }
}
