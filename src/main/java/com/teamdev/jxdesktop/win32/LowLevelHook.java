package com.teamdev.jxdesktop.win32;

import com.jniwrapper.Callback;
import com.jniwrapper.Int;
import com.jniwrapper.Parameter;
import com.jniwrapper.Pointer;
import com.jniwrapper.Structure;
import com.jniwrapper.UInt32;
import com.teamdev.jxcapture.Kernel32Library;
import com.teamdev.jxdesktop.win32.ui.User32;

/**
 * A system-wide low-level mouse or keyboard hook (SetWindowsHookEx). The hook runs on a message
 * loop thread of its own, which Windows needs to call it.
 */
abstract class LowLevelHook {

  static final int WH_KEYBOARD_LL = 13;
  static final int WH_MOUSE_LL = 14;

  private final int type;
  private MessageLoop loop;
  private Handle hook;
  private HookProc proc;

  LowLevelHook(int type) {
    this.type = type;
  }

  /**
   * Called on the hook thread for each input event.
   *
   * @param message the input message, e.g. WM_MOUSEMOVE
   * @param data    address of the event structure (MSLLHOOKSTRUCT or KBDLLHOOKSTRUCT)
   */
  protected abstract void handle(int message, Pointer.Void data);

  /**
   * Reads a structure at an address.
   */
  protected static void read(Pointer.Void data, Structure structure) {
    data.castTo(new Pointer(structure));
  }

  synchronized void install() {
    if (loop != null) {
      return;
    }
    loop = new MessageLoop("LowLevelHook");
    loop.doStart();
    proc = new HookProc();
    final Handle result = new Handle();
    try {
      loop.doInvokeAndWait(new Runnable() {
        public void run() {
          Handle module = new Handle();
          Kernel32Library.getInstance().getFunction("GetModuleHandleW").invoke(module, new Pointer.Void());
          long error = User32.getInstance().getFunction("SetWindowsHookExW").invoke(result, new Int(type),
              proc, module, new UInt32(0));
          if (result.isNull()) {
            throw new NativeException(error);
          }
        }
      });
    } catch (Exception e) {
      loop.doStop();
      loop = null;
      throw new RuntimeException("Cannot install the input hook.", e);
    }
    hook = result;
  }

  synchronized void uninstall() {
    if (loop == null) {
      return;
    }
    User32.getInstance().getFunction("UnhookWindowsHookEx").invoke(new Int(), hook);
    loop.doStop();
    loop = null;
    proc = null;
  }

  private final class HookProc extends Callback {

    private final Int code = new Int();
    private final Pointer.Void wParam = new Pointer.Void();
    private final Pointer.Void lParam = new Pointer.Void();
    private final Pointer.Void result = new Pointer.Void();

    HookProc() {
      init(new Parameter[]{code, wParam, lParam}, result);
    }

    public void callback() {
      // A negative code must be passed on untouched.
      if (code.getValue() >= 0) {
        try {
          handle((int) wParam.getValue(), lParam);
        } catch (RuntimeException e) {
          org.slf4j.LoggerFactory.getLogger(LowLevelHook.class).debug("Input hook failed", e);
        }
      }
      User32.getInstance().getFunction("CallNextHookEx").invoke(result, new Handle(), code, wParam, lParam);
    }
  }
}
