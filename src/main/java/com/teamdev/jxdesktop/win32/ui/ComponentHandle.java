package com.teamdev.jxdesktop.win32.ui;

import com.sun.jna.Native;

import java.awt.Component;

/**
 * Finds the native window (HWND) of an AWT component.
 */
public final class ComponentHandle {

  private ComponentHandle() {
  }

  /**
   * @param component  a heavyweight component
   * @param createPeer whether to create the native window of a component that has none yet
   * @return the window handle, 0 if the component has no native window
   */
  public static long getHandle(Component component, boolean createPeer) {
    if (!component.isDisplayable()) {
      if (!createPeer) {
        return 0;
      }
      // Creates the peer and its native window, which makes the component displayable.
      component.addNotify();
    }
    // JNA returns the native window handle of the component's heavyweight peer.
    return Native.getComponentID(component);
  }
}
