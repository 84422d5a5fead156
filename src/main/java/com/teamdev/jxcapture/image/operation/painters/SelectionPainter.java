/*
 * Contract between a selection controller and its drawing: it receives pointer positions and
 * anchor points, paints feedback, and crops the selected image.
 */
package com.teamdev.jxcapture.image.operation.painters;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.image.BufferedImage;

public interface SelectionPainter {
    void paint(Graphics g);

    BufferedImage getSelectedArea();

    void selectionStart();

    void selectionEnd();

    void setCurrentPosition(Point mousePoint);

    public void acceptPoint(Point point);

    void setBackgroundImage(BufferedImage backgroundImage);
}
