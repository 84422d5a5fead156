package com.teamdev.jxdesktop.win32;

import com.jniwrapper.Int32;
import com.jniwrapper.IntegerParameter;
import com.teamdev.jxdesktop.OS;

/**
 * The 32-bit result code of a COM call; a negative value is a failure.
 */
public class HResult extends Int32 {

  /**
   * Well-known codes and their text, from the Windows SDK header winerror.h.
   */
  private static final Object[][] KNOWN = {
      {0x00000000, "S_OK", "Success"},
      {0x00000001, "S_FALSE", "Success, with a false result"},
      {0x80004001, "E_NOTIMPL", "Not implemented"},
      {0x80004002, "E_NOINTERFACE", "No such interface supported"},
      {0x80004003, "E_POINTER", "Invalid pointer"},
      {0x80004004, "E_ABORT", "Operation aborted"},
      {0x80004005, "E_FAIL", "Unspecified error"},
      {0x8000FFFF, "E_UNEXPECTED", "Catastrophic failure"},
      {0x80070005, "E_ACCESSDENIED", "General access denied error"},
      {0x80070006, "E_HANDLE", "Invalid handle"},
      {0x8007000E, "E_OUTOFMEMORY", "Ran out of memory"},
      {0x80070057, "E_INVALIDARG", "One or more arguments are invalid"},
      {0x80040110, "CLASS_E_NOAGGREGATION", "Class does not support aggregation"},
      {0x80040154, "REGDB_E_CLASSNOTREG", "Class not registered"},
      {0x800401F0, "CO_E_NOTINITIALIZED", "CoInitialize has not been called"},
      {0x80010106, "RPC_E_CHANGED_MODE", "Cannot change thread mode after it is set"},
  };

  public HResult() {
  }

  public HResult(int value) {
    super(value);
  }

  public HResult(IntegerParameter value) {
    super(value);
  }

  /**
   * Gives the text of a result code: for a well-known code its name and description, e.g.
   * "E_NOINTERFACE: No such interface supported"; otherwise, on Windows, the system's message for
   * the code, and "Unknown error" where there is none.
   *
   * @param hResult result code
   * @return text of the code
   */
  public static String decodeHResult(int hResult) {
    for (int i = 0; i < KNOWN.length; i++) {
      if (((Integer) KNOWN[i][0]).intValue() == hResult) {
        return KNOWN[i][1] + ": " + KNOWN[i][2];
      }
    }
    String text = null;
    if (OS.detect() instanceof OS.Windows) {
      text = WinErrorText.getErrorText(hResult & 0xFFFFFFFFL);
    }
    return text == null || text.length() == 0 ? "Unknown error" : text;
  }
}
