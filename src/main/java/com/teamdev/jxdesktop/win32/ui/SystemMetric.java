package com.teamdev.jxdesktop.win32.ui;

import com.jniwrapper.Int;

/**
 * A system metric read with GetSystemMetrics.
 */
public final class SystemMetric {

  /**
   * 13 and 14 are SM_CXCURSOR and SM_CYCURSOR.
   */
  public static final SystemMetric CURSOR_WIDTH = new SystemMetric(13);
  public static final SystemMetric CURSOR_HEIGHT = new SystemMetric(14);

  private final int index;

  private SystemMetric(int index) {
    this.index = index;
  }

  /**
   * @param metric the metric
   * @return its current value, in pixels for sizes
   */
  public static int get(SystemMetric metric) {
    Int result = new Int();
    User32.getInstance().getFunction("GetSystemMetrics").invoke(result, new Int(metric.index));
    // GetSystemMetrics returns 0 on failure or for an unknown index.
    return (int) result.getValue();
  }
}
