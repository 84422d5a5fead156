/*
 * Holds the rectangles a positioner works with: the screen bounds, the dialog bounds, and the
 * dialog bounds widened by a border on every side. It stores the given rectangles themselves.
 */
package com.teamdev.jxcapture.image.operation.toolkit;

import java.awt.Rectangle;

public class PositionInfo {

    private Rectangle screenBounds = new Rectangle();
    private Rectangle dialogBounds = new Rectangle();
    private Rectangle offsetDialogBounds = new Rectangle();

    public PositionInfo(Rectangle screenBounds, Rectangle dialogBounds,
                        int border) {
        this.screenBounds = screenBounds;
        this.dialogBounds = dialogBounds;
        // Shifting by the border and adding twice the border grows each side by it. For example,
        // (100,100,200,50) with a border of 10 becomes (90,90,220,70).
        offsetDialogBounds = new Rectangle(dialogBounds.x - border,
                dialogBounds.y - border, dialogBounds.width + (border << 1),
                dialogBounds.height + (border << 1));
    }

    public Rectangle getScreenBounds() {
        return screenBounds;
    }

    public Rectangle getDialogBounds() {
        return dialogBounds;
    }

    public Rectangle getOffsetDialogBounds() {
        return offsetDialogBounds;
    }

}
