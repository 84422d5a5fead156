/*
 * Windows implementation of the window manager. It wraps native windows obtained from Wnd in
 * WindowElement or WindowsUIElement objects. The desktop, foreground, point and title queries each
 * make one Wnd lookup. getVisibleWindows builds its list from getAllWindows and keeps the windows
 * that the inherited filter accepts; that filter is created here as VisibleWindowFilter.
 * showDesktop posts a command message to the Shell_TrayWnd window.
 */
package com.teamdev.jxdesktop.win32;

import com.jniwrapper.util.FlagSet;
import com.teamdev.jxdesktop.UIElement;
import com.teamdev.jxdesktop.WindowManager;
import com.teamdev.jxdesktop.ui.Window;
import com.teamdev.jxdesktop.win32.ui.Wnd;

import java.awt.Point;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public final class WindowsWindowManager extends WindowManager {

  public UIElement getDesktopWindow() {
    Wnd desktopWindow = Wnd.getDesktopWindow();

    return new WindowsUIElement(desktopWindow);
  }

  public UIElement getActiveWindow() {
    Wnd wnd = Wnd.getForegroundWindow();

    // When both the right and bottom edges are at or below zero, the Progman element is returned
    // instead. For example, right = 0 and bottom = -5 both pass the test.
    if (wnd.getBounds().getRight() <= 0 && wnd.getBounds().getBottom() <= 0) {
      return getFullScreen();
    } else {
      return new WindowElement(wnd);
    }
  }

  public List<Window> getAllWindows() {
    List<Window> result = new LinkedList<Window>();

    List<Wnd> list = Wnd.getAllWindows();

    Iterator<Wnd> i = list.iterator();
    while (i.hasNext()) {
      Wnd oWnd = i.next();

      result.add(new WindowElement(oWnd));
    }

    return result;
  }

  /**
   * Only works on windows made here, because the filter casts each one to WindowElement.
   */
  public List<Window> getVisibleWindows() {
    WindowFilter filter = getVisibleWindowFilter();

    List<Window> result = new LinkedList<Window>();

    Iterator<Window> i = getAllWindows().iterator();
    while (i.hasNext()) {
      Window window = i.next();

      if (filter.accept(window)) {
        result.add(window);
      }
    }

    return result;
  }

  public UIElement getWindowAtPoint(Point point) {
    // Fractional coordinates are truncated toward zero by the int casts.
    Wnd oWnd = Wnd.getWindowFromPoint((int) point.getX(), (int)point.getY());

    return new WindowElement(oWnd);
  }

  public UIElement getFullScreen() {
    // The Progman window is what this manager returns as the full-screen element.
    Wnd wnd = Wnd.findWindow("Progman");

    return new WindowsUIElement(wnd);
  }

  public UIElement findWindow(String titleName) {
    if (titleName == null) {
      throw new IllegalArgumentException("The titleName cannot be null.");
    }

    Wnd findWnd = Wnd.findWindowByName(titleName);

    // A null handle means no window matched, and the caller gets null rather than an exception.
    if (!findWnd.isNull()) {
      return new WindowElement(findWnd);
    } else {
      return null;
    }
  }

  public void showDesktop() {
    Wnd wnd = Wnd.findWindow("Shell_TrayWnd");

    // 273 is WM_COMMAND
    wnd.postMessage(273, 407L, 0L);
  }

  /**
   * The result is a WindowElement, so VisibleWindowFilter can cast it.
   */
  public Window createWindow(java.awt.Window wnd) {
    return new WindowElement(new Wnd(wnd));
  }

  @Override
  protected WindowFilter createVisibleWindowFilter() {
    return new VisibleWindowFilter();
  }

  /**
   * Accepts a window only if its handle still names a window, the window is visible, and FlagSet
   * reports that its style contains the overlapped-window mask.
   */
  public static final class VisibleWindowFilter implements WindowFilter {

    public boolean accept(Window window) {
      Wnd wnd = ((WindowElement)window).getWindow();

      // These cheap checks run first, so a stale or hidden window is rejected before its style is
      // read.
      if (wnd.isWindow() == false ||
          wnd.isVisible() == false) {
        return false;
      }

      // 13565952 is WS_OVERLAPPEDWINDOW
      FlagSet style = new FlagSet(wnd.getWindowStyle());
      if (!style.contains(13565952L)) {
        return false;
      }

      return true;
    }
  }
}
