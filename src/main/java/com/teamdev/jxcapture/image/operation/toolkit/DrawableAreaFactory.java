/*
 * Creates a new CaptureDrawableArea for the given operation on each call.
 */
package com.teamdev.jxcapture.image.operation.toolkit;

import com.teamdev.jxcapture.image.operation.CaptureOperation;

public class DrawableAreaFactory {

    public DrawableArea createDrawableArea(CaptureOperation operation) {
        return new CaptureDrawableArea(operation);
    }
}
