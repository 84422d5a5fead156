package com.teamdev.jxcapture;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.jniwrapper.Pointer;
import com.jniwrapper.PrimitiveArray;

import java.awt.Frame;
import java.awt.Rectangle;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The window list X11WindowManager.getAllWindows rests on, below the manager's (licensed)
 * constructor: the window ids in _NET_CLIENT_LIST_STACKING read through X11Native, and
 * CapturableWindow for each one's title and bounds. Needs a DISPLAY (e.g. xvfb-run); starts
 * openbox, which maintains the list.
 */
class X11WindowManagerTest {

    private static Process windowManager;

    @BeforeAll
    static void startWindowManager() throws Exception {
        windowManager = new ProcessBuilder("openbox").redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        // Gives openbox time to take over the display before the frame is shown. Nothing else
        // waits for it.
        Thread.sleep(1000);
    }

    @AfterAll
    static void stopWindowManager() {
        windowManager.destroy();
    }

    @Test
    void listsAnOpenWindowWithTitleAndBounds() throws Exception {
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
                // Reset on every poll, so a window found in an earlier poll is not reused.
                listed = null;
                WindowProperty data = X11Native.getWindowProperty(xDisplay, X11Native.defaultRootWindow(xDisplay),
                        "_NET_CLIENT_LIST_STACKING");
                // The property data is read as an array of count window ids.
                PrimitiveArray ids = new PrimitiveArray(ULongIntValue.class, (int) data.count);
                data.data.castTo(new Pointer(ids));
                for (int i = 0; i < data.count; i++) {
                    CapturableWindow window = new CapturableWindow(xDisplay, (ULongIntValue) ids.getElement(i));
                    if (title.equals(window.getTitle())) {
                        listed = window;
                    }
                }
                // The property data is freed on every poll.
                X11Native.free(data.data);
                if (listed != null) {
                    Rectangle previous = bounds;
                    bounds = listed.getBounds();
                    // the window manager's frame around the client: its bounds are the window's
                    ULongIntValue frameId = ((CapturableWindow) listed.getParent()).getWindowId();
                    frameWindow = X11Native.getGeometry(xDisplay, frameId);
                    // Stops only when the bounds equal the frame's geometry and did not change
                    // since the previous poll.
                    if (bounds.equals(frameWindow) && bounds.equals(previous)) {
                        break;
                    }
                }
            }
            // After a timeout the last values seen are checked.
            assertNotNull(listed, "window in _NET_CLIENT_LIST_STACKING");
            assertEquals(frameWindow, bounds);
        } finally {
            frame.dispose();
        }
    }
}
