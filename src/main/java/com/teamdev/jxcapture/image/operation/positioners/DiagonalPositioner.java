package com.teamdev.jxcapture.image.operation.positioners;

import com.teamdev.jxcapture.image.operation.toolkit.PositionInfo;
import com.teamdev.jxcapture.image.operation.toolkit.Positions;

import java.awt.Point;
import java.awt.Rectangle;

/**
 * Changes the position of the dialog in pairs: when the location falls within
 * the offset dialog bounds, the dialog moves to the position paired with its
 * current one (first with fourth, second with third).
 */
public class DiagonalPositioner implements Positioner {
    /**
     * Returns null when location is outside the offset dialog bounds, meaning no move.
     */
    public Point getPosition(final PositionInfo info, final Point location) {
        final Rectangle offset = info.getOffsetDialogBounds();
        if (!offset.contains(location)) return null;

        final Positions positions = new Positions(info);
        Rectangle dialogBounds = info.getDialogBounds();
        Point currentPosition = dialogBounds.getLocation();

        // Relies on Positions giving at least four points, pairing TOP_LEFT with BOTTOM_RIGHT and
        // BOTTOM_LEFT with TOP_RIGHT.
        final Point[] points = positions.getPositions();
        for (int i = 0; i < points.length; i++) {
            Point point = points[i];
            if (currentPosition.equals(point)) {
                switch (i) {
                    case Positions.TOP_LEFT: {
                        return points[Positions.BOTTOM_RIGHT];
                    }
                    case Positions.BOTTOM_LEFT: {
                        return points[Positions.TOP_RIGHT];
                    }
                    case Positions.TOP_RIGHT: {
                        return points[Positions.BOTTOM_LEFT];
                    }
                    case Positions.BOTTOM_RIGHT: {
                        return points[Positions.TOP_LEFT];
                    }
                }
            }
        }
        // If the dialog sits at none of the known positions it stays where it is.
        return currentPosition;
    }

}
