package com.teamdev.jxdesktop.win32.shell;

import com.jniwrapper.Bool;
import com.jniwrapper.Parameter;
import com.jniwrapper.Pointer;
import com.jniwrapper.Structure;
import com.jniwrapper.UInt;
import com.jniwrapper.UInt32;
import com.jniwrapper.WideString;
import com.jniwrapper.util.FunctionCache;
import com.teamdev.jxdesktop.win32.Handle;
import com.teamdev.jxdesktop.win32.MessageListener;
import com.teamdev.jxdesktop.win32.gdi.Icon;
import com.teamdev.jxdesktop.win32.ui.WindowMessage;
import com.teamdev.jxdesktop.win32.ui.WindowMessageHook;
import com.teamdev.jxdesktop.win32.ui.Wnd;

import java.awt.MouseInfo;
import java.awt.Point;

import javax.swing.JPopupMenu;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

/**
 * An icon in the notification area of the taskbar (Shell_NotifyIcon). A right click on it shows
 * its popup menu. Notifications come to a hidden window made for the icon.
 */
public class TrayIcon {

  private static final int NIM_ADD = 0;
  private static final int NIM_MODIFY = 1;
  private static final int NIM_DELETE = 2;
  private static final int NIF_MESSAGE = 0x1;
  private static final int NIF_ICON = 0x2;
  private static final int NIF_TIP = 0x4;
  private static final int NIF_INFO = 0x10;
  private static final int CALLBACK_MESSAGE = 0x8001; // WM_APP + 1
  private static final int WM_RBUTTONUP = 0x0205;

  private static FunctionCache shell32;

  private final Icon icon;
  /**
   * A hidden window whose native handle receives the icon's callback messages.
   */
  private final JWindow window = new JWindow();
  private final Wnd wnd;
  private final WindowMessageHook hook;
  private String toolTip = "";
  private JPopupMenu popupMenu;
  private boolean visible;

  /**
   * The hook is installed at once and stays until dispose; the icon appears only on
   * setVisible(true).
   */
  public TrayIcon(Icon icon) {
    this.icon = icon;
    wnd = new Wnd(window);
    hook = new WindowMessageHook(wnd);
    hook.addListener(new MessageListener() {
      public boolean canDispatch(WindowMessage message) {
        return true;
      }

      public boolean messageDispatched(WindowMessage message, boolean dispatched) {
        // For callback messages, lParam carries the mouse message that happened on the icon. Only
        // a right-button release opens the menu.
        if (message.getMessage() == CALLBACK_MESSAGE && message.getLParam() == WM_RBUTTONUP) {
          showPopupMenu();
          return true;
        }
        return false;
      }

      public int getBlockedResult() {
        return 0;
      }
    });
    hook.install();
  }

  public synchronized void setToolTip(String toolTip) {
    // null is replaced by an empty string, so the tip field always holds a string.
    this.toolTip = toolTip != null ? toolTip : "";
    // While the icon is hidden only the field changes; NIM_ADD sends it when the icon is shown.
    if (visible) {
      notifyIcon(NIM_MODIFY, new NotifyIconData(NIF_TIP));
    }
  }

  public synchronized void setPopupMenu(JPopupMenu popupMenu) {
    this.popupMenu = popupMenu;
  }

  /**
   * Adds the icon to the notification area or removes it.
   */
  public synchronized void setVisible(boolean visible) {
    // Repeating the current state sends nothing to the shell.
    if (visible == this.visible) {
      return;
    }
    if (visible) {
      notifyIcon(NIM_ADD, new NotifyIconData(NIF_MESSAGE | NIF_ICON | NIF_TIP));
    } else {
      // Deletion identifies the icon by hwnd and id alone, so no flags are needed.
      notifyIcon(NIM_DELETE, new NotifyIconData(0));
    }
    this.visible = visible;
  }

  /**
   * Shows a balloon message at the icon, which must be visible.
   */
  public synchronized void showMessage(TrayMessage message) {
    // Only NIF_INFO is set, so the icon and tip shown are left unchanged.
    NotifyIconData data = new NotifyIconData(NIF_INFO);
    data.info.setValue(message.getMessage());
    data.infoTitle.setValue(message.getTitle());
    data.infoFlags.setValue(message.getIconFlags());
    notifyIcon(NIM_MODIFY, data);
  }

  /**
   * Removes the icon and frees its window.
   */
  public synchronized void dispose() {
    // The icon is removed first, while its window still exists.
    setVisible(false);
    hook.uninstall();
    window.dispose();
  }

  private void showPopupMenu() {
    // Read once; with no menu set, a right click does nothing.
    final JPopupMenu menu = popupMenu;
    if (menu == null) {
      return;
    }
    // The pointer position is taken at the click, not when the Swing task runs.
    final Point location = MouseInfo.getPointerInfo().getLocation();
    // Swing components are shown on the event dispatch thread.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        menu.setLocation(location);
        // There is no Swing component for the tray, so the menu acts as its own invoker.
        menu.setInvoker(menu);
        menu.setVisible(true);
      }
    });
  }

  /**
   * Static and synchronized: shell32 is loaded once, and calls from all icons are serialized.
   */
  private static synchronized void notifyIcon(int command, NotifyIconData data) {
    if (shell32 == null) {
      shell32 = new FunctionCache("shell32");
    }
    // The BOOL result is not used.
    shell32.getFunction("Shell_NotifyIconW").invoke(new Bool(), new UInt32(command), new Pointer(data));
  }

  /**
   * The NOTIFYICONDATAW structure, in the layout every Windows since 2000 accepts.
   */
  private final class NotifyIconData extends Structure {

    /**
     * cbSize is set from getLength after init, so it matches the laid-out structure.
     */
    private final UInt32 size = new UInt32();
    private final Handle hwnd = new Handle(wnd.getValue());
    /**
     * Every icon uses id 1; icons are told apart by hwnd, since each TrayIcon has its own window.
     */
    private final UInt id = new UInt(1);
    private final UInt flags = new UInt();
    private final UInt callbackMessage = new UInt(CALLBACK_MESSAGE);
    private final Handle iconHandle = new Handle(icon.getValue());
    /**
     * Read from the enclosing icon whenever data is built. The capacities 127, 255 and 63 are one
     * less than szTip[128], szInfo[256] and szInfoTitle[64].
     */
    private final WideString tip = new WideString(toolTip, 127);
    private final UInt32 state = new UInt32();
    private final UInt32 stateMask = new UInt32();
    private final WideString info = new WideString("", 255);
    private final UInt timeout = new UInt();
    private final WideString infoTitle = new WideString("", 63);
    private final UInt32 infoFlags = new UInt32();

    NotifyIconData(int flags) {
      this.flags.setValue(flags);
      // This order is the native field order; moving or adding a field shifts every later offset.
      init(new Parameter[]{size, hwnd, id, this.flags, callbackMessage, iconHandle, tip, state,
          stateMask, info, timeout, infoTitle, infoFlags});
      size.setValue(getLength());
    }
  }
}
