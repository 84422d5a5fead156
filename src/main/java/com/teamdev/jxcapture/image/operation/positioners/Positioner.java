/*
 * Computes where a dialog should move for a location, given its position info.
 */
package com.teamdev.jxcapture.image.operation.positioners;

import com.teamdev.jxcapture.image.operation.toolkit.PositionInfo;

import java.awt.Point;

public interface Positioner {
    Point getPosition(PositionInfo info, Point location);
}
