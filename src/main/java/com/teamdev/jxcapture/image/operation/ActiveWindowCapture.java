/*
 * Captures the window that is active at the moment and fires start, then complete; if the capture
 * throws IllegalStateException, listeners still get complete, with a null image.
 */
package com.teamdev.jxcapture.image.operation;

import com.teamdev.jxcapture.ImageCapture;
import com.teamdev.jxdesktop.UIElement;
import com.teamdev.jxdesktop.WindowManager;

import java.awt.image.BufferedImage;

public class ActiveWindowCapture extends CaptureOperation {
    @Override
    public void execute() {
        fireCaptureStartEvent();

        final WindowManager wm = WindowManager.getInstance();
        final UIElement uiElement = wm.getActiveWindow();

        try {
            final ImageCapture capture = ImageCapture.create(uiElement);
            final BufferedImage image = capture.takeSnapshot().getImage();
            fireCaptureCompleteEvent(image);
        } catch (IllegalStateException e) {
            fireCaptureCompleteEvent(null);
        }
    }
}
