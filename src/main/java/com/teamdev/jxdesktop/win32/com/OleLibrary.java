package com.teamdev.jxdesktop.win32.com;

import com.teamdev.jxdesktop.win32.UnicodeFunctionCache;

/**
 * The Windows COM/OLE library, ole32.
 */
public final class OleLibrary extends UnicodeFunctionCache {

  private static OleLibrary instance;

  private OleLibrary() {
    super("ole32");
  }

  /**
   * Creates the single instance on first use; synchronized so that concurrent first calls cannot
   * create two.
   */
  public static synchronized OleLibrary getInstance() {
    if (instance == null) {
      instance = new OleLibrary();
    }
    return instance;
  }

  /**
   * Same as {@link #getInstance()}.
   */
  public static OleLibrary getLibrary() {
    return getInstance();
  }
}
