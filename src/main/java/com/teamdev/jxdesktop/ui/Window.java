package com.teamdev.jxdesktop.ui;

import com.teamdev.jxdesktop.UIElement;

/**
 * A top-level window on the desktop.
 */
public interface Window extends UIElement {

  public String getTitle();

  public java.awt.Image getIcon();

  public boolean isActive();

  public boolean isMinimized();

  /**
   * Makes the window see-through: 0 shows it normally, any other value is its opacity as an
   * unsigned byte, so 1 leaves it all but invisible.
   */
  public void setTransparency(byte transparency);
}
