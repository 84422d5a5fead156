/*
 * Static entry points for each kind of capture. Each one builds the matching operation, registers
 * the one listener given, and executes it, so any result comes back through that listener. The
 * region and screen-object variants first wire a painter into a controller and the controller into
 * the operation. An instance instead keeps one ImageCapture for synchronous rectangle snapshots.
 */
package com.teamdev.jxcapture.image.operation;

import com.teamdev.jxcapture.ImageCapture;
import com.teamdev.jxcapture.image.operation.controllers.RegionController;
import com.teamdev.jxcapture.image.operation.controllers.ScreenObjectController;
import com.teamdev.jxcapture.image.operation.events.CaptureListener;
import com.teamdev.jxcapture.image.operation.painters.RegionPainter;
import com.teamdev.jxcapture.image.operation.painters.ScreenObjectPainter;
import com.teamdev.jxdesktop.WindowManager;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;

public class Capture {
    private final ImageCapture imageCapture;

    public Capture() {
        // Initializes the window manager before the image capture is created.
        WindowManager.getInstance();

        imageCapture = ImageCapture.create();
    }

    /**
     * Completes synchronously: the listener gets start and complete before this returns.
     */
    public static void captureDesktop(final CaptureListener listener) {
        final CaptureOperation captureOperation = new DesktopCapture();
        captureOperation.addCaptureListener(listener);
        captureOperation.execute();
    }

    public static void captureActiveWindow(final CaptureListener listener) {
        final CaptureOperation captureOperation = new ActiveWindowCapture();
        captureOperation.addCaptureListener(listener);
        captureOperation.execute();
    }

    /**
     * The painter draws the selection and the controller reads input into it; the operation shows
     * a full-screen area and reports later, through the listener, when the user finishes or
     * cancels.
     */
    public static void captureRegion(final CaptureListener listener) {
        final RegionPainter painter = new RegionPainter();
        final RegionController controller = new RegionController(painter);
        final CaptureOperation captureOperation = new RegionCapture(controller);
        captureOperation.addCaptureListener(listener);
        captureOperation.execute();
    }

    public static void captureScreenObject(final CaptureListener listener) {
        final ScreenObjectPainter painter = new ScreenObjectPainter();
        final ScreenObjectController controller = new ScreenObjectController(painter);
        final CaptureOperation captureOperation = new ScreenObjectCapture(controller);
        captureOperation.addCaptureListener(listener);
        captureOperation.execute();
    }

    /**
     * On macOS the operation throws IllegalStateException before any event fires; otherwise
     * execute returns as soon as its listeners are registered, and the result comes from a later
     * key press.
     */
    public static void captureObject(final CaptureListener listener) {
        final CaptureOperation captureOperation = new ObjectCapture();
        captureOperation.addCaptureListener(listener);
        captureOperation.execute();
    }

    /**
     * The capture area set here stays on the shared ImageCapture, so each call replaces the area
     * used by the previous one.
     */
    public BufferedImage createScreenCapture(final Rectangle rect) {
        imageCapture.setCaptureArea(rect);
        return imageCapture.takeSnapshot().getImage();
    }
}
