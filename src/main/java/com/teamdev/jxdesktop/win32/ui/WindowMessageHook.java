package com.teamdev.jxdesktop.win32.ui;

import com.jniwrapper.Callback;
import com.jniwrapper.Int;
import com.jniwrapper.Parameter;
import com.jniwrapper.PlatformContext;
import com.jniwrapper.Pointer;
import com.jniwrapper.UInt32;
import com.teamdev.jxdesktop.win32.Handle;
import com.teamdev.jxdesktop.win32.MessageListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Sees the messages of one window by replacing its window procedure (subclassing). Listeners
 * can keep a message from the window and are told once it was handled.
 */
public final class WindowMessageHook {

  private static final int GWLP_WNDPROC = -4;

  private final Wnd wnd;
  /**
   * Copy-on-write, so a listener can be added while the window procedure is iterating over the
   * list on the window's thread.
   */
  private final List<MessageListener> listeners = new CopyOnWriteArrayList<MessageListener>();
  private WindowProc windowProc;
  private long previousProc;

  public WindowMessageHook(Wnd wnd) {
    this.wnd = wnd;
  }

  public void addListener(MessageListener listener) {
    listeners.add(listener);
  }

  /**
   * Puts the hook's window procedure in place; the window's own procedure is called from it.
   */
  public synchronized void install() {
    // A second install would record the hook's own procedure as the previous one and lose the
    // window's original procedure.
    if (windowProc != null) {
      return;
    }
    windowProc = new WindowProc();
    // previousProc keeps the window's own procedure, and every message that is let through is
    // passed on to it.
    previousProc = setWindowProc(windowProc.toPointer());
  }

  /**
   * Gives the window its own procedure back.
   */
  public synchronized void uninstall() {
    if (windowProc == null) {
      return;
    }
    // windowProc is cleared only after the old procedure is back in place, so install can run
    // again afterwards.
    setWindowProc(new Pointer.Void(previousProc));
    windowProc = null;
  }

  /**
   * Returns the procedure that was replaced, as an address.
   */
  private long setWindowProc(Pointer.Void proc) {
    // The pointer-sized variant exists only in 64-bit user32.
    String name = PlatformContext.getPointerLength() == 8 ? "SetWindowLongPtrW" : "SetWindowLongW";
    Pointer.Void previous = new Pointer.Void();
    User32.getInstance().getFunction(name).invoke(previous, wnd, new Int(GWLP_WNDPROC), proc);
    return previous.getValue();
  }

  private final class WindowProc extends Callback {

    private final Handle hwnd = new Handle();
    private final UInt32 message = new UInt32();
    private final Pointer.Void wParam = new Pointer.Void();
    private final Pointer.Void lParam = new Pointer.Void();
    /**
     * The result is pointer-sized, like the window procedure's return value.
     */
    private final Pointer.Void result = new Pointer.Void();

    WindowProc() {
      init(new Parameter[]{hwnd, message, wParam, lParam}, result);
    }

    public void callback() {
      WindowMessage msg = new WindowMessage((int) message.getValue(), wParam.getValue(), lParam.getValue());
      boolean dispatch = true;
      int blockedResult = 0;
      // The first listener that refuses the message decides the result. Listeners after it are not
      // asked.
      for (MessageListener listener : listeners) {
        if (!listener.canDispatch(msg)) {
          dispatch = false;
          blockedResult = listener.getBlockedResult();
          break;
        }
      }
      if (dispatch) {
        User32.getInstance().getFunction("CallWindowProcW").invoke(result,
            new Pointer.Void(previousProc), hwnd, message, wParam, lParam);
      } else {
        // A refused message never reaches the window's own procedure. Its result is the refusing
        // listener's value.
        result.setValue(blockedResult);
      }
      // Every listener learns whether the message went through, in list order, until one of them
      // returns true.
      for (MessageListener listener : listeners) {
        if (listener.messageDispatched(msg, dispatch)) {
          break;
        }
      }
    }
  }
}
