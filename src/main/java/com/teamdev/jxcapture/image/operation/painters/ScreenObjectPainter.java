/*
 * Highlights the on-screen element under the mouse and crops it from the background image. Moves
 * look up the deepest element rectangle containing the pointer in the nested UIElementRect trees
 * given to setRectangles. paint draws a 3-pixel red frame around that rectangle clipped to the
 * image, and getSelectedArea crops the same clipped rectangle. setBackgroundImage should precede
 * selectionStart so the texture for repainting the inner area exists.
 */
package com.teamdev.jxcapture.image.operation.painters;

import com.teamdev.jxcapture.image.operation.ScreenObjectCapture;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.image.BufferedImage;
import java.util.LinkedList;
import java.util.List;

public class ScreenObjectPainter implements SelectionPainter {
    private BufferedImage backgroundImage;
    private Rectangle selectedRegion;
    private Rectangle previousRegion;
    /**
     * Top-level element trees, searched in list order; the first one containing the point wins.
     */
    private List elementRects = new LinkedList();
    private boolean selecting = false;
    private Paint fillPaint;
    private Paint borderPaint;
    private Point lastPoint;
    private int imageWidth;
    private int imageHeight;

    public void paint(final Graphics graphics) {
        if (selecting) {
            Graphics2D g2 = (Graphics2D) graphics;

            final Rectangle image = new Rectangle(0, 0, imageWidth, imageHeight);
            Rectangle rect = intersect(getSelectedRegion(), image);
            // The red fill covers the whole region, then the area inset by 3 pixels is refilled
            // with the background texture, leaving a 3-pixel frame.
            int shift = 3;
            int y = rect.y + shift;
            int x = rect.x + shift;
            int width = rect.width - shift * 2;
            int height = rect.height - shift * 2;

            if (previousRegion != null) {
                fillWithPaint(g2, fillPaint, x, y, width, height);
            }

            // draw outer region
            fillWithPaint(g2, borderPaint, rect.x, rect.y, rect.width, rect.height);

            // restore inner region
            fillWithPaint(g2, fillPaint, x, y, width, height);

            previousRegion = getSelectedRegion();
        }
    }

    private static void fillWithPaint(final Graphics2D g2, final Paint paint, final int x, final int y, final int width, final int height) {
        g2.setPaint(paint);
        g2.fillRect(x, y, width, height);
    }

    public java.awt.image.BufferedImage getSelectedArea() {
        final Rectangle image = new Rectangle(0, 0, imageWidth, imageHeight);
        final Rectangle selectedRegion = intersect(getSelectedRegion(), image);
        // An empty clipped region, such as when nothing is selected yet, yields null instead of an
        // image.
        if (!selectedRegion.isEmpty()) {
            return backgroundImage.getSubimage(selectedRegion.x, selectedRegion.y,
                                               selectedRegion.width, selectedRegion.height);
        }
        return null;
    }

    /**
     * Clips the region to image bounds that start at the origin. Example: region (-5,10,50,20) in
     * a 40x30 image: the right-edge check sets width to 40-(-5)=45, height stays 20, x becomes 0,
     * and adding region.x gives width 40, so the result is (0,10,40,20).
     */
    private static Rectangle intersect(final Rectangle region, final Rectangle image) {
        int x = region.x;
        int y = region.y;
        int imageExtent = (int) image.getWidth();
        int width = region.width;
        // Shrinks the width when the region runs past the right edge.
        if (imageExtent - (width + x) < 0) {
            width = imageExtent - x;
        }
        // Same clipping vertically, reusing imageExtent for the image height.
        imageExtent = (int) image.getHeight();
        int height = region.height;
        if (imageExtent - (height + y) < 0) {
            height = imageExtent - y;
        }
        if (x < 0) {
            x = 0;
        }
        if (y < 0) {
            y = 0;
        }
        if (region.x < 0) {
            width += region.x;
        }
        if (region.y < 0) {
            height += region.y;
        }
        return new Rectangle(x, y, width, height);
    }

    public void selectionStart() {
        if (backgroundImage != null) {
            Rectangle srcRect = new Rectangle(0, 0, imageWidth, imageHeight);
            // The texture is anchored at the origin with the image's own size, so filling any
            // rectangle with it redraws exactly the background pixels there.
            fillPaint = new TexturePaint(backgroundImage, srcRect);
        }
        borderPaint = Color.RED;
        selecting = true;
    }

    public void selectionEnd() {
        selecting = false;
    }

    public void setCurrentPosition(final Point currentPosition) {
        // The tree search runs only when the point changed; if no element contains the point, the
        // previous region stays selected.
        if (lastPoint == null || !lastPoint.equals(currentPosition)) {
            for (int i = 0; i < elementRects.size(); i++) {
                final Rectangle rectangle = findRectangleAt((ScreenObjectCapture.UIElementRect) elementRects.get(i), currentPosition);
                if (rectangle != null) {
                    selectedRegion = new Rectangle(rectangle);
                    break;
                }
            }
        }
        lastPoint = currentPosition;
    }

    /**
     * Clicks carry no anchor here; selection comes only from hover.
     */
    public void acceptPoint(final Point point) {
    }

    public void setBackgroundImage(final BufferedImage image) {
        backgroundImage = image;
        imageWidth = image.getWidth();
        imageHeight = image.getHeight();
    }

    public void setRectangles(final List elementRects) {
        this.elementRects = elementRects;
    }

    /**
     * Depth-first: returns the result of the first child subtree containing the point, else the
     * element itself, so nested elements win over their parents; null when the point is outside.
     */
    private Rectangle findRectangleAt(final ScreenObjectCapture.UIElementRect element, final Point point) {
        if (element.contains(point)) {
            final List children = element.getRectangles();
            for (int i = 0; i < children.size(); i++) {
                final Rectangle selectedRegion = findRectangleAt((ScreenObjectCapture.UIElementRect) children.get(i), point);
                if (selectedRegion != null) {
                    return selectedRegion;
                }
            }
            return element;
        } else {
            return null;
        }
    }

    /**
     * Lazily supplies an empty rectangle so paint and getSelectedArea never see null.
     */
    private Rectangle getSelectedRegion() {
        if (selectedRegion == null) {
            selectedRegion = new Rectangle();
        }
        return selectedRegion;
    }
}
