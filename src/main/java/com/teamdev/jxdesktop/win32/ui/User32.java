package com.teamdev.jxdesktop.win32.ui;

import com.teamdev.jxdesktop.win32.UnicodeFunctionCache;

/**
 * The Windows user32 library.
 */
public final class User32 extends UnicodeFunctionCache {

  private static User32 instance;

  private User32() {
    super("user32");
  }

  /**
   * Synchronized so that concurrent first calls still create one instance only.
   */
  public static synchronized User32 getInstance() {
    if (instance == null) {
      instance = new User32();
    }
    return instance;
  }
}
