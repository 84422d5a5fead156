/*
 * Captures the whole screen synchronously and fires start and then complete with the image, all
 * inside execute.
 */
package com.teamdev.jxcapture.image.operation;

import com.teamdev.jxcapture.ImageCapture;
import com.teamdev.jxdesktop.UIElement;
import com.teamdev.jxdesktop.WindowManager;

public class DesktopCapture extends CaptureOperation {
    @Override
    public void execute() {
        fireCaptureStartEvent();
        final WindowManager wm = WindowManager.getInstance();
        final UIElement fullScreen = wm.getFullScreen();
        final ImageCapture imageCapture = ImageCapture.create(fullScreen);
        fireCaptureCompleteEvent(imageCapture.takeSnapshot().getImage());
    }
}
