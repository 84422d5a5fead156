/*
 * Wraps a JWindow owned by the given parent, uses the given container as its content, and sizes it
 * to the container's size at construction time.
 */
package com.teamdev.jxcapture.image.operation.toolkit;

import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;

import javax.swing.JWindow;

public final class HelperDialog {

    private JWindow window;

    public HelperDialog(JWindow parent, Container content) {
        window = new JWindow(parent);
        window.setContentPane(content);
        window.setSize(content.getSize());
    }

    /**
     * Returns the owner passed to the constructor, not the wrapped window.
     */
    public final Window getWindow() {
        return window.getOwner();
    }

    public final void setVisible(boolean visible) {
        window.setVisible(visible);
    }

    public final void setLocation(Point location) {
        window.setLocation(location);
    }

    public final Rectangle getBounds() {
        return window.getBounds();
    }

    /**
     * Only hides the wrapped window.
     */
    public final void dispose() {
        window.setVisible(false);
    }
}
