/*
 * Native monitor-information structure made of a size field, a monitor rectangle, a work-area
 * rectangle and a flags word, laid out with 8-byte alignment. Its size field is filled in during
 * construction.
 */
package com.teamdev.jxdesktop.win32;

import com.jniwrapper.Parameter;
import com.jniwrapper.Structure;
import com.jniwrapper.UInt32;

final class MonitorInfo extends Structure {

  private UInt32 size;
  private NativeRect monitor;
  private NativeRect workarea;

  private UInt32 flags;

  MonitorInfo() {
    size = new UInt32();
    monitor = new NativeRect();
    workarea = new NativeRect();
    flags = new UInt32();

    init(new Parameter[] {
        size, monitor, workarea, flags
    }, (short) 8);

    // This must run after init, because getLength only covers the members once init has registered
    // them.
    size.setValue(getLength());
  }

// ------------------------------- Properties -------------------------------

  public NativeRect getMonitorRect() {
    return monitor;
  }

}
