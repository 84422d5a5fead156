/*
 * Starts a region selection: fires start, gives the overlay a crosshair cursor and shows it, and
 * the result comes later through the controller.
 */
package com.teamdev.jxcapture.image.operation;

import com.teamdev.jxcapture.image.operation.controllers.SelectionController;
import com.teamdev.jxcapture.image.operation.toolkit.DrawableArea;

import java.awt.Cursor;

public class RegionCapture extends DrawableCapture {
    public RegionCapture(final SelectionController selectionController) {
        super(selectionController);
    }

    @Override
    public void execute() {
        fireCaptureStartEvent();
        final DrawableArea drawableArea = getDrawableArea();
        drawableArea.setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
        showDrawableArea();
    }
}
