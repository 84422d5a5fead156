package com.teamdev.jxdesktop;

import java.awt.event.MouseMotionListener;

/**
 * Source of system-wide mouse motion, reported in screen coordinates.
 */
public interface MouseDispatcher {

  void addMotionListener(MouseMotionListener listener);
}
