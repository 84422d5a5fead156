package com.teamdev.jxcapture.image.mac;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;

/**
 * Keeps the rectangle given at construction. Subclasses read it through getRectangle and produce
 * the image in grab.
 */
abstract class AbstractRectangleGrabber extends ScreenGrabber {
    private Rectangle rectangle;

    /**
     * @param rectangle Rectangle to grab
     */
    public AbstractRectangleGrabber(final Rectangle rectangle) {
        this.rectangle = rectangle;
    }

    /**
     * @return Rectangle to grab
     */
    protected final Rectangle getRectangle() {
        return rectangle;
    }

    /**
     * @return Grabbed image
     */
    @Override
    public abstract BufferedImage grab();
}
