package com.teamdev.jxdesktop.win32;

import com.jniwrapper.Pointer;

/**
 * A Win32 handle (HANDLE, HWND, HDC, HBITMAP...): a pointer-sized value, null when zero.
 */
public class Handle extends Pointer.Void {

  public Handle() {
  }

  public Handle(long value) {
    super(value);
  }
}
