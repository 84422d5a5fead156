package com.teamdev.jxcapture;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.teamdev.jxdesktop.ui.Window;

import java.awt.Frame;
import java.awt.Rectangle;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import sun.reflect.ReflectionFactory;

/**
 * The window list X11WindowManager reads from _NET_CLIENT_LIST_STACKING. The manager's constructor
 * runs the license check, so the test builds it without the constructor and gives it a display.
 * Needs a DISPLAY (e.g. xvfb-run); starts openbox, which maintains the list.
 */
class X11WindowManagerTest {

    private static Process windowManager;

    @BeforeAll
    static void startWindowManager() throws Exception {
        windowManager = new ProcessBuilder("openbox").redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        Thread.sleep(1000);
    }

    @AfterAll
    static void stopWindowManager() {
        windowManager.destroy();
    }

    @Test
    void listsAnOpenWindowWithTitleAndBounds() throws Exception {
        Constructor<?> noConstructor = ReflectionFactory.getReflectionFactory()
                .newConstructorForSerialization(X11WindowManager.class, Object.class.getDeclaredConstructor());
        X11WindowManager manager = (X11WindowManager) noConstructor.newInstance();
        Field display = X11WindowManager.class.getDeclaredField("display");
        display.setAccessible(true);
        display.set(manager, X11Native.openDisplay(null));

        String title = "X11WindowManagerTest window";
        Frame frame = new Frame(title);
        try {
            frame.setBounds(100, 120, 300, 200);
            frame.setVisible(true);
            PointerHolder xDisplay = X11Native.openDisplay(null);
            CapturableWindow listed = null;
            Rectangle bounds = null;
            Rectangle frameWindow = null;
            // polls until the window is listed and its bounds have settled (the window manager and
            // AWT may still move or resize it)
            for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(200)) {
                listed = null;
                for (Window window : manager.getAllWindows()) {
                    if (title.equals(window.getTitle())) {
                        listed = (CapturableWindow) window;
                    }
                }
                if (listed != null) {
                    Rectangle previous = bounds;
                    bounds = listed.getBounds();
                    // the window manager's frame around the client: its bounds are the window's
                    ULongIntValue frameId = ((CapturableWindow) listed.getParent()).getWindowId();
                    frameWindow = X11Native.getGeometry(xDisplay, frameId);
                    if (bounds.equals(frameWindow) && bounds.equals(previous)) {
                        break;
                    }
                }
            }
            assertNotNull(listed, "window in _NET_CLIENT_LIST_STACKING");
            assertEquals(frameWindow, bounds);
        } finally {
            frame.dispose();
        }
    }
}
