package com.teamdev.jxdesktop.win32;

import com.teamdev.jxdesktop.UIElement;
import com.teamdev.jxdesktop.win32.ui.Wnd;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A desktop element backed by a Windows window; its geometry is read from the window each time.
 */
public class WindowsUIElement implements UIElement {

  private final Wnd wnd;

  public WindowsUIElement(Wnd wnd) {
    this.wnd = wnd;
  }

  public Wnd getWindow() {
    return wnd;
  }

  /**
   * The window is queried on every call, so the result reflects its current position and size.
   */
  public Rectangle getBounds() {
    NativeRect rect = wnd.getBounds();
    return new Rectangle(rect.getLeft(), rect.getTop(), rect.getWidth(), rect.getHeight());
  }

  public Point getLocation() {
    // This reads the bounds afresh, so a getLocation and a later getSize may come from two
    // different window states.
    return getBounds().getLocation();
  }

  public Dimension getSize() {
    return getBounds().getSize();
  }

  /**
   * @return the child windows, as {@link WindowElement}s
   */
  public List getChildren() {
    List result = new ArrayList();
    for (Iterator i = wnd.getChildWindows().iterator(); i.hasNext();) {
      result.add(new WindowElement((Wnd) i.next()));
    }
    return result;
  }

  /**
   * @return the parent window, or null for a top-level window
   */
  public UIElement getParent() {
    Wnd parent = wnd.getParent();
    // A top-level window yields a Wnd whose handle is null rather than a null reference, so isNull
    // is tested.
    return parent.isNull() ? null : new WindowElement(parent);
  }

  /**
   * Nothing is cached, so there is nothing to refresh.
   */
  public void update() {
  }

  public boolean isVisible() {
    return wnd.isVisible();
  }

  public boolean equals(Object o) {
    // Equality rests on the handle value alone, so two wrappers of the same window are equal.
    return o instanceof WindowsUIElement && ((WindowsUIElement) o).wnd.getValue() == wnd.getValue();
  }

  public int hashCode() {
    // The handle is truncated to int; equal handles still give equal hashes, as equals requires.
    return (int) wnd.getValue();
  }
}
