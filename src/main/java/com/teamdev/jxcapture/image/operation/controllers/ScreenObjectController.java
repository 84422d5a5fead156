/*
 * Drives hover-based selection of screen objects: mouse moves update the painter's position, a
 * left-button press or Enter completes the capture, and Escape cancels.
 */
package com.teamdev.jxcapture.image.operation.controllers;

import com.teamdev.jxcapture.image.operation.painters.SelectionPainter;

import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

public class ScreenObjectController extends SelectionController {
    private SelectionPainter painter;

    public ScreenObjectController(final SelectionPainter painter) {
        this.painter = painter;
    }

    public boolean onKeyAction(final KeyEvent keyEvent) {
        switch (keyEvent.getKeyCode()) {
            case KeyEvent.VK_ESCAPE:
                fireCancelAction();
                break;
            case KeyEvent.VK_ENTER:
                fireCompleteAction();
                break;
            default:
                return false;
        }
        // Escape and Enter both report the key as handled; any other key returns false.
        return true;
    }

    public boolean onMouseAction(final MouseEvent mouseEvent) {
        final Point currentPoint = mouseEvent.getPoint();

        final int id = mouseEvent.getID();

        if (id == MouseEvent.MOUSE_MOVED) {
            painter.setCurrentPosition(currentPoint);
        } else if (mouseEvent.getButton() == MouseEvent.BUTTON1 &&
                id == MouseEvent.MOUSE_PRESSED) {
            // Completes with whatever region the last move highlighted.
            fireCompleteAction();
        }
        // Every mouse event is reported as handled, including ones that change nothing.
        return true;
    }

    public SelectionPainter getSelectionPainter() {
        return painter;
    }
}
