/*
 * Computes the four corner locations that fit the dialog inside the screen size, indexed by the id
 * constants.
 */
package com.teamdev.jxcapture.image.operation.toolkit;

import java.awt.Point;
import java.awt.Rectangle;

public class Positions {

    public static final int TOP_LEFT = 0;
    public static final int BOTTOM_LEFT = 1;
    public static final int TOP_RIGHT = 2;
    public static final int BOTTOM_RIGHT = 3;

    private Point[] points = new Point[4];
    private PositionInfo positionInfo;

     public Positions(PositionInfo positionInfo) {
        this.positionInfo = positionInfo;

        Rectangle screenBounds = this.positionInfo.getScreenBounds();
        Rectangle dialogBounds = this.positionInfo.getDialogBounds();
        int marginX;
        int marginY;

        // The margin is the room left over after the dialog. For example, a 1920x1080 screen and a
        // 300x200 dialog give BOTTOM_RIGHT (1620,880). The points are relative to (0,0), not to
        // screenBounds' own x and y.
        marginX = screenBounds.width - dialogBounds.width;
        marginY = screenBounds.height - dialogBounds.height;
        points[TOP_LEFT] = new Point(0, 0);
        points[BOTTOM_LEFT] = new Point(0, marginY);
        points[TOP_RIGHT] = new Point(marginX, 0);
        points[BOTTOM_RIGHT] = new Point(marginX, marginY);
    }

    public Point[] getPositions() {
        return points;
    }

    /**
     * Returns null for any id outside 0 to 3.
     */
    public Point getPositionById(int id) {
        Point point = null;

        if ((id >= TOP_LEFT) && (id < 4)) {
            point = points[id];
        }

        return point;
    }

}
