/*
 * Immutable holder for one mouse-related record: an order number, a native handle kept as a long,
 * a count, a level and a visibility flag, all fixed at construction.
 */
package com.teamdev.jxdesktop.win32;

public final class MouseMessage {

  private final int order;
  private final long handle;
  private final boolean visible;
  private final int count;
  private final int level;

  /**
   * Arguments come in the order order, handle, count, level, visible, so the flag is last even
   * though it is declared before count.
   */
  public MouseMessage(int order, long handle, int count, int level, boolean visible) {
    this.order = order;
    this.handle = handle;
    this.visible = visible;
    this.count = count;
    this.level = level;
  }

// ------------------------------- Properties -------------------------------

  public int getOrder() {
    return order;
  }

  public long getHandle() {
    return handle;
  }

  public int getCount() {
    return count;
  }

  public int getLevel() {
    return level;
  }

  public boolean isVisible() {
    return visible;
  }

}
