package com.teamdev.jxdesktop.win32;

import com.jniwrapper.Parameter;
import com.jniwrapper.Pointer;
import com.jniwrapper.Structure;
import com.jniwrapper.UInt32;
import com.teamdev.jxdesktop.Keyboard;

import java.awt.event.KeyEvent;

import javax.swing.JPanel;

/**
 * System-wide keyboard events on Windows, seen through a low-level keyboard hook that is in place
 * while there are listeners.
 */
public final class WindowsKeyboard extends Keyboard {

  private static final int WM_KEYDOWN = 0x0100;
  private static final int WM_KEYUP = 0x0101;
  private static final int WM_SYSKEYDOWN = 0x0104;
  private static final int WM_SYSKEYUP = 0x0105;

  private final JPanel source = new JPanel();

  private final LowLevelHook hook = new LowLevelHook(LowLevelHook.WH_KEYBOARD_LL) {
    protected void handle(int message, Pointer.Void data) {
      int id;
      if (message == WM_KEYDOWN || message == WM_SYSKEYDOWN) {
        id = KeyEvent.KEY_PRESSED;
      } else if (message == WM_KEYUP || message == WM_SYSKEYUP) {
        id = KeyEvent.KEY_RELEASED;
      } else {
        return;
      }
      KeyboardHookStruct event = new KeyboardHookStruct();
      read(data, event);
      dispatchEvent(new KeyEvent(source, id, event.time.getValue(), 0,
          toKeyCode((int) event.vkCode.getValue()), KeyEvent.CHAR_UNDEFINED));
    }
  };

  public WindowsKeyboard() {
  }

  /**
   * Windows virtual-key codes equal the AWT key codes for letters, digits, function keys, arrows,
   * Esc and the like; the left and right variants of Shift, Ctrl and Alt become the plain keys.
   */
  private static int toKeyCode(int vkCode) {
    switch (vkCode) {
      case 0xA0:
      case 0xA1:
        return KeyEvent.VK_SHIFT;
      case 0xA2:
      case 0xA3:
        return KeyEvent.VK_CONTROL;
      case 0xA4:
      case 0xA5:
        return KeyEvent.VK_ALT;
      default:
        return vkCode;
    }
  }

  protected void onListenersChanged(boolean enabled) {
    if (enabled) {
      hook.install();
    } else {
      hook.uninstall();
    }
  }

  /**
   * The KBDLLHOOKSTRUCT structure.
   */
  private static final class KeyboardHookStruct extends Structure {

    private final UInt32 vkCode = new UInt32();
    private final UInt32 scanCode = new UInt32();
    private final UInt32 flags = new UInt32();
    private final UInt32 time = new UInt32();
    private final Pointer.Void extraInfo = new Pointer.Void();

    KeyboardHookStruct() {
      init(new Parameter[]{vkCode, scanCode, flags, time, extraInfo});
    }
  }
}
