/*
 * Lets the user pick a visible window, or a child element of one, on a full-screen overlay. When
 * the painter is a ScreenObjectPainter, execute gives it one rectangle per visible top-level
 * window before showing the overlay with a hand cursor. UIElementRect pairs an element with its
 * bounds, shifted so they match the overlay's coordinates, and builds rectangles for its children
 * on first request.
 */
package com.teamdev.jxcapture.image.operation;

import com.teamdev.jxcapture.image.operation.controllers.SelectionController;
import com.teamdev.jxcapture.image.operation.painters.ScreenObjectPainter;
import com.teamdev.jxcapture.image.operation.painters.SelectionPainter;
import com.teamdev.jxcapture.image.operation.toolkit.DrawableArea;
import com.teamdev.jxdesktop.UIElement;
import com.teamdev.jxdesktop.WindowManager;

import java.awt.Cursor;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.LinkedList;
import java.util.List;

public class ScreenObjectCapture extends DrawableCapture {
    public ScreenObjectCapture(final SelectionController selectionController) {
        super(selectionController);
    }

    @Override
    public void execute() {
        fireCaptureStartEvent();
        final SelectionController controller = getController();
        final SelectionPainter selectionPainter = controller.getSelectionPainter();
        // Any other painter type gets no rectangles, but the overlay is still shown.
        if (selectionPainter instanceof ScreenObjectPainter) {
            final ScreenObjectPainter screenObjectPainter = (ScreenObjectPainter) selectionPainter;
            final List list = new LinkedList();
            final WindowManager windowManager = WindowManager.getInstance();
            final List windows = windowManager.getAllWindows();
            for (int i = 0; i < windows.size(); i++) {
                final UIElement uiElement = (UIElement) windows.get(i);
                // Hidden windows are left out, so they can never be picked.
                if (uiElement.isVisible()) {
                    list.add(new UIElementRect(uiElement));
                }
            }
            screenObjectPainter.setRectangles(list);
        }
        final DrawableArea drawableArea = getDrawableArea();
        drawableArea.setCursor(new Cursor(Cursor.HAND_CURSOR));
        showDrawableArea();
    }

    /**
     * The bounds are taken once, in the constructor, and later moves of the element are not
     * reflected.
     */
    public static class UIElementRect extends Rectangle {
        private UIElement element;
        private List rectangles = null;

        public UIElementRect(final UIElement element) {
            this.element = element;
            final Point offset = getScreenOffset();
            Rectangle bounds = element.getBounds();
            // The offset is never positive, so its magnitude is added; with a second screen at x =
            // -1920, a window at x = -1900 is placed at x = 20.
            bounds.x += Math.abs(offset.x);
            bounds.y += Math.abs(offset.y);
            setBounds(bounds);
        }

        public UIElement getUIElement() {
            return element;
        }

        /**
         * Children are wrapped on the first call and then cached, so elements added later do not
         * show up, and each child computes its own screen offset.
         */
        public List getRectangles() {
            if (this.rectangles == null) {
                this.rectangles = new LinkedList();
                final List children = element.getChildren();
                for (int i = 0; i < children.size(); i++) {
                    final UIElement uiElement = (UIElement) children.get(i);
                    rectangles.add(new UIElementRect(uiElement));
                }
            }
            return rectangles;
        }

        /**
         * Starts at 0 and takes the smallest screen origin on each axis, so the result is 0 unless
         * some screen sits left of or above the origin; screens at (0,0) and (-1920,-200) give
         * (-1920,-200).
         */
        public Point getScreenOffset() {
            int offsetX = 0, offsetY = 0;
            final GraphicsEnvironment environment = GraphicsEnvironment.getLocalGraphicsEnvironment();
            GraphicsDevice[] devices = environment.getScreenDevices();
            for (int i = 0; i < devices.length; i++) {
                final GraphicsDevice device = devices[i];
                final Rectangle screenBounds = device.getDefaultConfiguration().getBounds();
                final int x = Math.min(offsetX, screenBounds.x);
                final int y = Math.min(offsetY, screenBounds.y);
                // Keeps the value from Math.min; the comparison only writes when the minimum
                // changed, which gives the same result.
                offsetX = offsetX != x ? x : offsetX;
                offsetY = offsetY != y ? y : offsetY;
            }
            return new Point(offsetX, offsetY);
        }
    }
}
