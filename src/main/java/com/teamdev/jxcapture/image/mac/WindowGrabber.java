package com.teamdev.jxcapture.image.mac;

import com.teamdev.jxdesktop.ui.Window;

import java.awt.image.BufferedImage;

/**
 * Base class for window grabber implementations.
 */
abstract class WindowGrabber extends ScreenGrabber {
    private Window window;

    /**
     * Initializes screen grabber.
     *
     * @param window window to capture.
     */
    public WindowGrabber(Window window) {
        this.window = window;
    }

    /**
     * Returns window.
     *
     * @return window.
     */
    public final Window getWindow() {
        return window;
    }

    /**
     * Captures screen image.
     *
     * @return captured screen image.
     */
    @Override
    public abstract BufferedImage grab();
}
