package com.teamdev.jxdesktop.win32.ui;

/**
 * A message sent to a window: its id and parameters.
 */
public final class WindowMessage {

  /**
   * Immutable. wParam and lParam are long because the hook reads them from pointer-sized native
   * values.
   */
  private final int message;
  private final long wParam;
  private final long lParam;

  public WindowMessage(int message, long wParam, long lParam) {
    this.message = message;
    this.wParam = wParam;
    this.lParam = lParam;
  }

  /**
   * @return the message id, e.g. 0x0100 (WM_KEYDOWN)
   */
  public int getMessage() {
    return message;
  }

  public long getWParam() {
    return wParam;
  }

  public long getLParam() {
    return lParam;
  }
}
