package com.teamdev.jxdesktop;

import java.awt.event.MouseMotionListener;

/**
 * Source of system-wide mouse motion, reported in screen coordinates.
 */
public interface MouseDispatcher {

  void addMotionListener(MouseMotionListener listener);

  /**
   * Removes the listener; the system-wide mouse is no longer watched once none is left.
   */
  void removeMotionListener(MouseMotionListener listener);
}
