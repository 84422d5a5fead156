package com.teamdev.jxcapture.image.linux;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.teamdev.jxcapture.PointerHolder;
import com.teamdev.jxcapture.RawFrame;
import com.teamdev.jxcapture.ULongIntValue;
import com.teamdev.jxcapture.X11Native;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

/**
 * The X11 still capture LinuxImageCapture performs below its (licensed) constructor: root window,
 * its geometry, XGetImage and the RGB image built from the frame. Needs a DISPLAY (e.g. xvfb-run).
 */
class X11StillCaptureTest {

    @Test
    void capturesThePixelsPaintedInAScreenRegion() throws Exception {
        Color painted = new Color(200, 30, 40);
        Frame frame = new Frame();
        try {
            frame.setUndecorated(true);
            frame.setBackground(painted);
            frame.setBounds(50, 60, 120, 90);
            frame.setVisible(true);
            // waitForIdle drains the AWT event queue; the sleep gives the X server time to map and
            // paint the window before it is read back.
            new Robot().waitForIdle();
            Thread.sleep(500);

            PointerHolder display = X11Native.openDisplay(null);
            ULongIntValue root = X11Native.defaultRootWindow(display);
            Rectangle screen = X11Native.getGeometry(display, root);
            // XGetImage needs the requested rectangle to lie inside the root window.
            assertTrue(screen.contains(30, 70, 100, 50), "screen " + screen);

            // A region that reaches 20 px to the left of the painted area.
            RawFrame raw = X11Native.getImage(display, root, 30, 70, 100, 50, X11Native.allPlanes, X11Native.zPixmap);
            assertNotNull(raw);
            BufferedImage image;
            try {
                assertEquals(100, raw.getWidth());
                assertEquals(50, raw.getHeight());
                // The pixels are read after destroyImage, so this relies on CapturedImage keeping
                // no reference to raw.
                image = new CapturedImage(raw, 0, 0, 100, 50);
            } finally {
                X11Native.destroyImage(raw);
            }
            // The region spans x 30..129 and y 70..119, and the window spans x 50..169 and y
            // 60..149. Column 20 is x 50, the window's left edge, and (99, 49) is (129, 119).
            assertEquals(painted.getRGB(), image.getRGB(20, 0));
            assertEquals(painted.getRGB(), image.getRGB(99, 49));
            assertEquals(painted.getRGB(), image.getRGB(60, 25));
            // the screen left of the window is not the painted colour
            assertNotEquals(painted.getRGB(), image.getRGB(5, 25));
        } finally {
            frame.dispose();
        }
    }
}
