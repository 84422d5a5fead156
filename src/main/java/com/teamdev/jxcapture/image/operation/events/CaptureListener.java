/*
 * Callbacks for a capture session: start, cancellation, or completion with the selected image.
 */
package com.teamdev.jxcapture.image.operation.events;

import java.awt.image.BufferedImage;

public interface CaptureListener {
    void start();

    void cancel();

    void complete(BufferedImage selectedImage);
}
