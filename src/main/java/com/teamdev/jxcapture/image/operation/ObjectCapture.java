/*
 * Lets the user point at a window and capture it with Shift, or cancel with Escape. execute fires
 * start, then registers a mouse-motion listener and a keyboard listener and returns; the outcome
 * arrives later from the key callback. The mouse listener keeps hoveredElement and lockedElement
 * up to date, and the key listener reads lockedElement to choose what to capture. Both listeners
 * are removed before complete or cancel fires, so each run yields at most one outcome.
 */
package com.teamdev.jxcapture.image.operation;

import com.teamdev.jxcapture.ImageCapture;
import com.teamdev.jxcapture.UIElementSource;
import com.teamdev.jxdesktop.ComRuntime;
import com.teamdev.jxdesktop.Keyboard;
import com.teamdev.jxdesktop.MouseDispatcher;
import com.teamdev.jxdesktop.OS;
import com.teamdev.jxdesktop.UIElement;
import com.teamdev.jxdesktop.WindowManager;
import com.teamdev.jxdesktop.macosx.MacMouseListener;
import com.teamdev.jxdesktop.win32.MouseEventTranslator;

import java.awt.Point;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

public class ObjectCapture extends CaptureOperation {
    public static final int DELAY = 0;
    public static final int PERIOD = 100;
    /**
     * Written by the motion listener and read by the key listener, so the element chosen is the
     * one under the pointer at the latest move.
     */
    private UIElement hoveredElement;
    private UIElement lockedElement;

    private WindowManager windowManager = WindowManager.getInstance();

    @Override
    public void execute() {
        // This check runs before the start event, so on macOS listeners get no event at all.
        if (OS.detect() instanceof OS.MacOSX) {
            throw new IllegalStateException("Unsupported operating system.");
        }
        final MouseDispatcher mouseDispatcher;

        fireCaptureStartEvent();
        // The COM runtime is set up before the mouse dispatcher and window lookups are created.
        ComRuntime.initialize();

        final OS os = OS.detect();
        if (os instanceof OS.Windows) {
            mouseDispatcher = new MouseEventTranslator();
        } else if (os instanceof OS.MacOSX) {
            mouseDispatcher = new MacMouseListener();
        } else {
            // By now the start event has already fired, so listeners see start with no complete or
            // cancel.
            throw new RuntimeException("Unsupported operating system.");
        }

        final MouseMotionAdapter motionListener = new MouseMotionAdapter() {
            @Override
            public void mouseMoved(final MouseEvent event) {
                final Point p = new Point(event.getX(), event.getY());
                // The motion event's x and y are used as given to look up the window under the
                // pointer.
                final UIElement newHoverElement = windowManager.getWindowAtPoint(p);
                // lockedElement changes whenever the hover moves to a different element, including
                // the first element hovered, and the element being left gets update().
                if (hoveredElement == null || !hoveredElement.equals(newHoverElement)) {
                    if (hoveredElement != null) {
                        hoveredElement.update();
                    }
                    lockedElement = newHoverElement;
                }
                hoveredElement = newHoverElement;
            }
        };
        mouseDispatcher.addMotionListener(motionListener);

        final Keyboard keyboard = Keyboard.createKeyboard();
        keyboard.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(final KeyEvent event) {
                final int keyCode = event.getKeyCode();
                // Shift with no locked element fires nothing, and the operation keeps waiting.
                // A completed or cancelled operation stops listening to the mouse and keyboard.
                if (keyCode == KeyEvent.VK_SHIFT) {
                    if (lockedElement != null) {
                        // The snapshot is of the locked element, not of whatever is hovered when
                        // Shift is pressed.
                        final ImageCapture imageCapture = ImageCapture.create(new UIElementSource(lockedElement));
                        mouseDispatcher.removeMotionListener(motionListener);
                        keyboard.removeKeyListener(this);
                        fireCaptureCompleteEvent(imageCapture.takeSnapshot().getImage());
                    }
                } else if (keyCode == KeyEvent.VK_ESCAPE) {
                    mouseDispatcher.removeMotionListener(motionListener);
                    keyboard.removeKeyListener(this);
                    fireCaptureCancelEvent();
                }
            }
        });
    }
}
