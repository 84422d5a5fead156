/*
 * Base for captures where the user picks an area on a full-screen overlay. showDrawableArea
 * snapshots the whole screen, uses it as the background of the drawable area and of the selection
 * painter, sends the overlay's mouse and key events to the selection controller, and shows the
 * overlay. The controller reports the outcome to an adapter, which disposes the overlay and
 * forwards complete or cancel to this operation's listeners on the Swing event thread. The
 * drawable area is created at construction and set to null once disposed.
 */
package com.teamdev.jxcapture.image.operation;

import com.teamdev.jxcapture.ImageCapture;
import com.teamdev.jxcapture.image.operation.controllers.SelectionController;
import com.teamdev.jxcapture.image.operation.events.CaptureAdapter;
import com.teamdev.jxcapture.image.operation.painters.SelectionPainter;
import com.teamdev.jxcapture.image.operation.toolkit.DrawableArea;
import com.teamdev.jxcapture.image.operation.toolkit.DrawableAreaFactory;
import com.teamdev.jxcapture.video.FullScreen;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;

import javax.swing.SwingUtilities;

public abstract class DrawableCapture extends CaptureOperation {
    private DrawableArea drawableArea;
    private SelectionController selectionController;

    protected DrawableCapture(SelectionController selectionController) {
        this.selectionController = selectionController;
        final DrawableAreaFactory factory = new DrawableAreaFactory();
        // The factory gets this operation while the subclass constructor has not yet run, so the
        // area exists before any subclass code calls getDrawableArea.
        drawableArea = factory.createDrawableArea(this);
    }

    protected SelectionController getController() {
        return selectionController;
    }

    public DrawableArea getDrawableArea() {
        return drawableArea;
    }

    protected void showDrawableArea() {
        final ImageCapture capture = ImageCapture.create();
        capture.setImageSource(new FullScreen());
        final BufferedImage sourceImage = capture.takeSnapshot().getImage();
        final int width = sourceImage.getWidth();
        final int height = sourceImage.getHeight();
        // Drawing the raster into a TYPE_INT_RGB image copies the snapshot into an opaque image
        // that painter and area share as their background.
        BufferedImage backgroundImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        backgroundImage.setData(sourceImage.getRaster());

        // With no controller only the bare overlay is shown: no background, no input listeners and
        // no completion callback.
        if (selectionController != null) {
            drawableArea.setBackgroundImage(backgroundImage);

            final SelectionPainter selectionPainter = selectionController.getSelectionPainter();
            // Without a painter the background is still set on the area, but nothing draws the
            // selection.
            if (selectionPainter != null) {
                selectionPainter.setBackgroundImage(backgroundImage);
                drawableArea.setSelectionPainter(selectionPainter);
            }

            final Component component = drawableArea.getComponent();
            // One listener object takes mouse, motion and key events, so every kind of input goes
            // through the same controller.
            final SelectionInputListener listener = new SelectionInputListener(
                    this.selectionController, component);
            component.addMouseListener(listener);
            component.addMouseMotionListener(listener);
            component.addKeyListener(listener);

            selectionController.activate(new CaptureAdapter() {
                @Override
                public void complete(final BufferedImage image) {
                    // The controller's callback is moved onto the Swing event thread, so the
                    // overlay is disposed there before listeners see the image.
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            dispose();
                            fireCaptureCompleteEvent(image);
                        }
                    });
                }

                @Override
                public void cancel() {
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            dispose();
                            fireCaptureCancelEvent();
                        }
                    });
                }
            });
        }
        drawableArea.show();
    }

    /**
     * Clearing the field makes a second call do nothing.
     */
    public void dispose() {
        if (drawableArea != null) {
            drawableArea.dispose();
            drawableArea = null;
        }
    }

    public void cancel() {
        // Listeners are notified before the overlay is disposed.
        fireCaptureCancelEvent();
        drawableArea.dispose();
    }

    /**
     * selectionEnd runs before getSelectedArea so that the painter ends the selection before the
     * area is read; with no painter no complete event fires, but the overlay is still disposed.
     */
    public void complete() {
        SelectionPainter selectionPainter;
        if ((selectionPainter = selectionController.getSelectionPainter()) != null) {
            selectionPainter.selectionEnd();
            fireCaptureCompleteEvent(selectionPainter.getSelectedArea());
        }
        drawableArea.dispose();
    }

    private final class SelectionInputListener implements KeyListener, MouseListener, MouseMotionListener {
        private SelectionController controller;
        private Component component;

        public SelectionInputListener(final SelectionController controller,
                                      final Component component) {
            this.controller = controller;
            this.component = component;
        }

        public void mouseClicked(final MouseEvent event) {
            handleMouseEvent(event);
        }

        public void mouseEntered(final MouseEvent event) {
            handleMouseEvent(event);
        }

        public void mouseExited(final MouseEvent event) {
            handleMouseEvent(event);
        }

        public void mousePressed(final MouseEvent event) {
            handleMouseEvent(event);
        }

        public void mouseReleased(final MouseEvent event) {
            handleMouseEvent(event);
        }

        public void mouseDragged(final MouseEvent event) {
            handleMouseEvent(event);
        }

        public void mouseMoved(final MouseEvent event) {
            handleMouseEvent(event);
        }

        public void keyPressed(final KeyEvent event) {
            handleKeyEvent(event);
        }

        public void keyReleased(final KeyEvent event) {
            handleKeyEvent(event);
        }

        public void keyTyped(final KeyEvent event) {
            handleKeyEvent(event);
        }

        /**
         * The controller returns whether the event changed the view, and only then is the
         * component repainted.
         */
        private void handleMouseEvent(final MouseEvent event) {
            if (controller.onMouseAction(event)) {
                component.repaint();
            }
        }

        private void handleKeyEvent(final KeyEvent event) {
            if (controller.onKeyAction(event)) {
                component.repaint();
            }
        }
    }
}
