/*
 * Lazily created, unsynchronized single instance of the Unicode function cache for shell32; its
 * static block creates a ShellExecute function name.
 */
package com.teamdev.jxcapture;

public final class Shell32Library extends com.teamdev.jxdesktop.win32.UnicodeFunctionCache {
  private static Shell32Library instance = null;

  static {
    new com.teamdev.jxdesktop.win32.FunctionName("ShellExecute");
  }

  public static Shell32Library getInstance() {
    if (instance == null) {
      instance = new Shell32Library();
    }
    return instance;
  }

  Shell32Library() {
    super("shell32");
  }
}
