package com.teamdev.jxdesktop.win32.process;

import com.jniwrapper.Pointer;
import com.jniwrapper.UInt32;
import com.teamdev.jxcapture.Kernel32Library;
import com.teamdev.jxdesktop.win32.ui.User32;
import com.teamdev.jxdesktop.win32.ui.Wnd;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The current Windows process.
 */
public final class Process {

  private Process() {
  }

  /**
   * @return the visible top-level windows ({@link Wnd}) of this process, topmost first
   */
  public static List getApplicationWindows() {
    UInt32 currentId = new UInt32();
    // The current process id is read once and compared against the owner of every window.
    Kernel32Library.getInstance().getFunction("GetCurrentProcessId").invoke(currentId);
    List result = new ArrayList();
    for (Iterator i = Wnd.getAllWindows().iterator(); i.hasNext();) {
      Wnd wnd = (Wnd) i.next();
      UInt32 processId = new UInt32();
      // The owning process id is written through the pointer; the returned thread id is discarded.
      User32.getInstance().getFunction("GetWindowThreadProcessId").invoke(new UInt32(), wnd, new Pointer(processId));
      // Keeps the order of Wnd.getAllWindows and drops hidden windows.
      if (processId.getValue() == currentId.getValue() && wnd.isVisible()) {
        result.add(wnd);
      }
    }
    return result;
  }
}
