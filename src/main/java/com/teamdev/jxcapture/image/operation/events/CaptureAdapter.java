/*
 * No-op implementation of every capture callback, so subclasses override only the ones they need.
 */
package com.teamdev.jxcapture.image.operation.events;

import java.awt.image.BufferedImage;

public abstract class CaptureAdapter implements CaptureListener {

    public void cancel() {

    }

    public void start() {

    }
    public void complete(BufferedImage selectedImage) {

    }
}
