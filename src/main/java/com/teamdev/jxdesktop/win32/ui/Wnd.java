package com.teamdev.jxdesktop.win32.ui;

import com.jniwrapper.Bool;
import com.jniwrapper.Function;
import com.jniwrapper.Int;
import com.jniwrapper.Parameter;
import com.jniwrapper.Pointer;
import com.jniwrapper.UInt;
import com.jniwrapper.WideString;
import com.teamdev.jxcapture.DeviceContext;
import com.teamdev.jxdesktop.win32.Handle;
import com.teamdev.jxdesktop.win32.NativePoint;
import com.teamdev.jxdesktop.win32.NativeRect;

import java.util.ArrayList;
import java.util.List;

/**
 * A window handle (HWND) and the user32 calls made on it.
 */
public class Wnd extends Handle {

  /**
   * GetWindow and GetWindowLong index values, as defined by user32.
   */
  private static final int GW_HWNDNEXT = 2;
  private static final int GW_CHILD = 5;
  private static final int GWL_STYLE = -16;
  private static final int GWL_EXSTYLE = -20;
  /**
   * Buffer size in characters for class names and titles. Longer texts come back cut to fit.
   */
  private static final int MAX_TEXT_LENGTH = 512;

  public Wnd() {
  }

  public Wnd(long hwnd) {
    super(hwnd);
  }

  /**
   * The native window of an AWT window; its native peer is created if it has none yet.
   */
  public Wnd(java.awt.Window window) {
    super(ComponentHandle.getHandle(window, true));
  }

  private static Function function(String name) {
    return User32.getInstance().getFunction(name);
  }

  /**
   * Invokes a user32 function whose return value is a window handle.
   */
  private static Wnd call(String name, Parameter... args) {
    Wnd result = new Wnd();
    function(name).invoke(result, args);
    return result;
  }

  private boolean test(String name) {
    Bool result = new Bool();
    function(name).invoke(result, this);
    return result.getValue();
  }

  public static Wnd getDesktopWindow() {
    return call("GetDesktopWindow");
  }

  public static Wnd getForegroundWindow() {
    return call("GetForegroundWindow");
  }

  /**
   * @param className window class name
   * @return the first top-level window of that class; a null handle if there is none
   */
  public static Wnd findWindow(String className) {
    // The title argument is an empty pointer, so only the class name is matched.
    return call("FindWindowW", new WideString(className), new Pointer.Void());
  }

  /**
   * @param windowName window title
   * @return the first top-level window with that title; a null handle if there is none
   */
  public static Wnd findWindowByName(String windowName) {
    // The class argument is an empty pointer, so only the title is matched.
    return call("FindWindowW", new Pointer.Void(), new WideString(windowName));
  }

  public static Wnd getWindowFromPoint(int x, int y) {
    return call("WindowFromPoint", new NativePoint(x, y));
  }

  /**
   * @return the top-level windows, topmost first
   */
  public static List<Wnd> getAllWindows() {
    // The desktop window's children are the top-level windows.
    return getDesktopWindow().getChildWindows();
  }

  /**
   * @return the direct child windows, topmost first
   */
  public List getChildWindows() {
    List<Wnd> result = new ArrayList<Wnd>();
    // GW_CHILD gives the topmost child. GW_HWNDNEXT then walks down the z-order until a null
    // handle ends the list. With no children the list is empty.
    Wnd child = call("GetWindow", this, new UInt(GW_CHILD));
    while (!child.isNull()) {
      result.add(child);
      child = call("GetWindow", child, new UInt(GW_HWNDNEXT));
    }
    return result;
  }

  /**
   * @return the window rectangle in screen coordinates
   */
  public NativeRect getBounds() {
    NativeRect rect = new NativeRect();
    function("GetWindowRect").invoke(new Bool(), this, new Pointer(rect));
    return rect;
  }

  public boolean isWindow() {
    return test("IsWindow");
  }

  public boolean isVisible() {
    return test("IsWindowVisible");
  }

  public boolean isIconic() {
    return test("IsIconic");
  }

  public String getWindowClassName() {
    WideString name = new WideString(MAX_TEXT_LENGTH);
    function("GetClassNameW").invoke(new Int(), this, name, new Int(MAX_TEXT_LENGTH));
    return name.getValue();
  }

  public String getWindowText() {
    WideString text = new WideString(MAX_TEXT_LENGTH);
    function("GetWindowTextW").invoke(new Int(), this, text, new Int(MAX_TEXT_LENGTH));
    return text.getValue();
  }

  public Wnd getParent() {
    return call("GetParent", this);
  }

  public long getWindowStyle() {
    return getWindowLong(GWL_STYLE);
  }

  public long getWindowExStyle() {
    return getWindowLong(GWL_EXSTYLE);
  }

  public void setWindowStyle(long style) {
    setWindowLong(GWL_STYLE, style);
  }

  public void setWindowExStyle(long style) {
    setWindowLong(GWL_EXSTYLE, style);
  }

  private long getWindowLong(int index) {
    Int result = new Int();
    function("GetWindowLongW").invoke(result, this, new Int(index));
    // The mask reads the 32-bit value as unsigned. For example, a style with only WS_POPUP
    // (0x80000000) set comes back as 2147483648, not as a negative number.
    return result.getValue() & 0xFFFFFFFFL;
  }

  private void setWindowLong(int index, long value) {
    // Only the low 32 bits of the long are passed, which undoes the mask applied in getWindowLong.
    function("SetWindowLongW").invoke(new Int(), this, new Int(index), new Int((int) value));
  }

  /**
   * Posts a message to the window's queue and returns at once.
   */
  public void postMessage(int message, long wParam, long lParam) {
    // wParam and lParam are passed as pointer-sized values.
    function("PostMessageW").invoke(new Bool(), this, new UInt(message), new Pointer.Void(wParam),
        new Pointer.Void(lParam));
  }

  /**
   * Draws the window into the device context (PrintWindow).
   *
   * @return whether the window was drawn
   */
  public boolean printWindow(DeviceContext dc) {
    Bool result = new Bool();
    // Flags 0 draws the whole window, frame included, not only its client area.
    function("PrintWindow").invoke(result, this, dc, new UInt(0));
    return result.getValue();
  }

  public void setForeground() {
    function("SetForegroundWindow").invoke(new Bool(), this);
  }
}
