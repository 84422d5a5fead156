/*
 * Turns left-button presses and releases into a two-point rectangular selection. The first fixes
 * the anchor, each counted one is passed to the painter, and the second completes the capture.
 * Every other event only moves the painter's current position, and Escape cancels.
 */
package com.teamdev.jxcapture.image.operation.controllers;

import com.teamdev.jxcapture.image.operation.painters.SelectionPainter;

import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

public class RegionController extends SelectionController {
    private int clickCount = 0;
    private Point startPoint = null;
    private SelectionPainter painter;
    private boolean dragging;

    public RegionController(final SelectionPainter painter) {
        this.painter = painter;
    }

    public boolean onKeyAction(final KeyEvent keyEvent) {
        switch (keyEvent.getKeyCode()) {
            case KeyEvent.VK_ESCAPE:
                fireCancelAction();
                return true;
            default:
                return false;
        }
    }

    public boolean onMouseAction(final MouseEvent mouseEvent) {
        final Point currentPoint = mouseEvent.getPoint();

        final int id = mouseEvent.getID();

        // Only left-button presses and releases count as clicks; other events fall through and
        // just update the position.
        if (mouseEvent.getButton() == MouseEvent.BUTTON1 &&
                (id == MouseEvent.MOUSE_PRESSED ||
                        id == MouseEvent.MOUSE_RELEASED)) {
            dragging = true;

            if (startPoint == null) {
                startPoint = currentPoint;
            } else if (startPoint.equals(currentPoint)) {
                // A press or release at the anchor is skipped, so a click in place counts once; a
                // press at (10,10) and a release at (60,40) make two.
                return false;
            }
            painter.acceptPoint(currentPoint);
            if (++clickCount == 2) {
                fireCompleteAction();
            }
        }
        painter.setCurrentPosition(currentPoint);
        // Reports the event as handled only after the first click.
        return dragging;
    }

    public SelectionPainter getSelectionPainter() {
        return painter;
    }
}
