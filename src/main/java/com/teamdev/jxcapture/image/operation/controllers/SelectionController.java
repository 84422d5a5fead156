/*
 * Base for selection modes: activate stores the capture listener and starts the painter, and
 * subclasses call the fire methods to end painting and report either the selected image or a
 * cancel.
 */
package com.teamdev.jxcapture.image.operation.controllers;

import com.teamdev.jxcapture.image.operation.events.CaptureListener;
import com.teamdev.jxcapture.image.operation.painters.SelectionPainter;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

public abstract class SelectionController {
    protected CaptureListener captureListener;

    protected SelectionController() {
    }

    public abstract boolean onKeyAction(KeyEvent keyEvent);

    public abstract boolean onMouseAction(MouseEvent mouseEvent);

    public abstract SelectionPainter getSelectionPainter();

    /**
     * Must run before any completion, since fireCompleteAction calls the listener without a null
     * check.
     */
    public void activate(CaptureListener captureListener) {
        this.captureListener = captureListener;
        final SelectionPainter painter = getSelectionPainter();
        if (painter != null) {
            painter.selectionStart();
        }
    }

    protected void fireCompleteAction() {
        SelectionPainter painter;
        if ((painter = getSelectionPainter()) != null) {
            painter.selectionEnd();
            // Selection ends before the area is read, so painting stops before the listener gets
            // the image, which the screen-object painter can return as null.
            BufferedImage selectedArea = painter.getSelectedArea();
            captureListener.complete(selectedArea);
        }
    }

    protected void fireCancelAction() {
        final SelectionPainter painter = getSelectionPainter();
        if (painter != null) {
            painter.selectionEnd();
        }
        if (captureListener != null) {
            captureListener.cancel();
        }
    }
}
