/*
 * Gets the window's device context through GetDC when constructed and gives it back through
 * ReleaseDC in release. Each step throws a NativeException carrying the native error code when it
 * fails.
 */
package com.teamdev.jxcapture;

import com.jniwrapper.Function;
import com.jniwrapper.Int;
import com.teamdev.jxdesktop.win32.ui.User32;
import com.teamdev.jxdesktop.win32.ui.Wnd;

// Device context associated with the certain Windows window 
public final class WindowDc extends DeviceContext
{
  public WindowDc(Wnd wnd) {
    window = wnd;
    // A null window is replaced with a default Wnd, so GetDC and ReleaseDC never receive null.
    if (wnd == null) window = new Wnd();

    long error = User32.getInstance().getFunction("GetDC").invoke(this, window);
    if (isNull())
      throw new com.teamdev.jxdesktop.win32.NativeException(error);
  }

  @Override
  public final void release() {
    Function releaseDC = User32.getInstance().getFunction("ReleaseDC");
    Int releaseResult = new Int();
    long error = releaseDC.invoke(releaseResult, window, this);
    // A zero result alone does not throw; an exception is raised only when a nonzero error code
    // was also reported.
    if (releaseResult.getValue() == 0 && error != 0)
      throw new com.teamdev.jxdesktop.win32.NativeException(error);
  }

  private Wnd window;  // Corresponding Windows window
}
