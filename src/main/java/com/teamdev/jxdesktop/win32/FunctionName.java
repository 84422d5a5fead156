/*
 * Builds a Win32 export name by appending 'W' when the shared Kernel32 library reports Unicode
 * mode, otherwise 'A' while the ansi flag is set; for example, MessageBox becomes MessageBoxW.
 */
package com.teamdev.jxdesktop.win32;

import com.teamdev.jxcapture.Kernel32Library;

public final class FunctionName {

  private String name;
  private boolean ansi = true;
  /**
   * Read once when the class loads, so every instance uses the same suffix choice.
   */
  private static boolean unicode = Kernel32Library.getLibrary().isUnicode();

  public FunctionName(String name) {
    this.name = name;
  }

  public final String toString() {
    StringBuffer buffer = new StringBuffer(name);
    if (unicode) {
      buffer.append('W');
    } else if (ansi) {
      buffer.append('A');
    }

    return buffer.toString();
  }
}
