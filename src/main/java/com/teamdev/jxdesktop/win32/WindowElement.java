package com.teamdev.jxdesktop.win32;

import com.jniwrapper.Bool;
import com.jniwrapper.UInt32;
import com.jniwrapper.UInt8;
import com.teamdev.jxdesktop.ui.Window;
import com.teamdev.jxdesktop.win32.ui.User32;
import com.teamdev.jxdesktop.win32.ui.Wnd;

/**
 * A Windows window as a desktop {@link Window}.
 */
public class WindowElement extends WindowsUIElement implements Window {

  private static final long WS_EX_LAYERED = 0x00080000L;
  private static final int LWA_ALPHA = 0x2;

  public WindowElement(Wnd wnd) {
    super(wnd);
  }

  public String getTitle() {
    return getWindow().getWindowText();
  }

  /**
   * Window icons are not read; null lets the caller show its default icon.
   */
  public java.awt.Image getIcon() {
    return null;
  }

  public boolean isActive() {
    return Wnd.getForegroundWindow().getValue() == getWindow().getValue();
  }

  public boolean isMinimized() {
    return getWindow().isIconic();
  }

  /**
   * 0 removes the layered style, which makes the window opaque again; any other value makes the
   * window layered with that opacity.
   */
  public void setTransparency(byte transparency) {
    Wnd wnd = getWindow();
    long exStyle = wnd.getWindowExStyle();
    if (transparency == 0) {
      wnd.setWindowExStyle(exStyle & ~WS_EX_LAYERED);
      return;
    }
    wnd.setWindowExStyle(exStyle | WS_EX_LAYERED);
    User32.getInstance().getFunction("SetLayeredWindowAttributes").invoke(new Bool(), wnd,
        new UInt32(0), new UInt8(transparency & 0xFF), new UInt32(LWA_ALPHA));
  }
}
