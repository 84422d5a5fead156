package com.teamdev.jxcapture;

import com.jniwrapper.Parameter;
import com.jniwrapper.Pointer;
import com.jniwrapper.Structure;

/**
 * Native structure filled by GdiplusStartup: the notification hook and unhook function pointers,
 * aligned to 8 bytes.
 */
public final class GdiPlusStartupOutput extends Structure {
  private Pointer.Void notificationHook = new Pointer.Void();

  private Pointer.Void notificationUnhook = new Pointer.Void();

  public GdiPlusStartupOutput() {
    // Field order is the native order: the hook first, then the unhook.
    init(new Parameter[] {notificationHook, notificationUnhook}, (short) 8);
  }
}
