/*
 * Draws a black rubber-band rectangle from an anchor point to the current mouse position, and
 * crops that rectangle out of the background image on completion. selectionStart and selectionEnd
 * only toggle whether paint draws anything.
 */
package com.teamdev.jxcapture.image.operation.painters;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

public class RegionPainter implements SelectionPainter {
    private Point startPoint;
    private Rectangle selectionRect;
    private BufferedImage backgroundImage;
    private boolean selecting = false;

    public RegionPainter() {
        selectionRect = new Rectangle();
    }

    public void paint(final Graphics g) {
        if (selecting && startPoint != null) {
            g.setColor(Color.BLACK);
            g.drawRect(selectionRect.x, selectionRect.y,
                    selectionRect.width, selectionRect.height);
        }
    }

    /**
     * Returns a copy so callers can't alter the live selection.
     */
    public Rectangle getCurrentSelectedRegion() {
        return new Rectangle(selectionRect);
    }

    public java.awt.image.BufferedImage getSelectedArea() {
        // A zero-sized side is widened to 1 so getSubimage gets a positive size; the rectangle
        // must still lie inside the background image.
        int width = selectionRect.width == 0 ? 1 : selectionRect.width;
        int height = selectionRect.height == 0 ? 1 : selectionRect.height;
        return backgroundImage.getSubimage(selectionRect.x, selectionRect.y,
                width, height);
    }

    public void selectionStart() {
        selecting = true;
    }

    public void selectionEnd() {
        selecting = false;
    }

    public void setCurrentPosition(final Point currentPosition) {
        if (startPoint != null) {
            // Normalizes the anchor and the current point into a rectangle with a non-negative
            // size; anchor (50,50) and point (20,80) give (20,50,30,30). If either coordinate
            // matches, no branch applies and the rectangle stays empty at (0,0).
            Rectangle selectionRect = new Rectangle();
            Point start = startPoint;
            Point end =currentPosition;
            if ((start.x < end.x) && (start.y < end.y)) {
                selectionRect.setBounds(start.x, start.y,
                        end.x - start.x, end.y - start.y);
            } else if ((start.x > end.x) && (start.y < end.y)) {
                selectionRect.setBounds(end.x, start.y,
                        start.x - end.x, end.y - start.y);
            } else if ((start.x < end.x) && (start.y > end.y)) {
                selectionRect.setBounds(start.x, end.y,
                        end.x - start.x, start.y - end.y);
            } else if ((start.x > end.x) && (start.y > end.y)) {
                selectionRect.setBounds(end.x, end.y,
                        start.x - end.x, start.y - end.y);
            }
            this.selectionRect = selectionRect;
        }
    }

    public void acceptPoint(final Point point) {
        startPoint = point;
    }

    public void setBackgroundImage(final BufferedImage image) {
        backgroundImage = image;
    }
}
