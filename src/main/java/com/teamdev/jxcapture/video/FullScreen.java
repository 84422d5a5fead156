/*
 * Sizes a source that covers the whole screen area. On macOS the size is the union of every
 * display's bounds; elsewhere it is the window manager's full-screen size.
 */
package com.teamdev.jxcapture.video;

import com.teamdev.jxdesktop.OS;
import com.teamdev.jxdesktop.WindowManager;

import java.awt.Rectangle;

public final class FullScreen extends VideoSource {

    public FullScreen() {
        super("FullScreen", true);
        OS os = OS.detect();
        if (os instanceof OS.MacOSX) {
            // compute the bounds as a union of all desktops
            final int numberOfDisplays = Desktop.getNumberOfDisplays();
            Rectangle unitedBounds = new Rectangle();
            for (int i = 0; i < numberOfDisplays; i++) {
                Desktop display = new Desktop(i);
                // Two 1920x1080 displays side by side unite into 3840x1080. Only the size of the
                // union is kept, not its location.
                Rectangle.union(display.getBounds(), unitedBounds, unitedBounds);
            }
            setSize(unitedBounds.getSize());
        } else {
            setSize(WindowManager.getInstance().getFullScreen().getSize());
        }
    }
}
