/*
 * Runtime exception that carries a Windows error code and describes it through WinErrorText.
 * getMessage appends that description to any given message. The no-argument constructor reads the
 * code from Kernel32's GetLastError, so it must be created right after the failing native call,
 * before another call replaces the thread's last error.
 */
package com.teamdev.jxdesktop.win32;

import com.jniwrapper.Function;
import com.jniwrapper.Int32;
import com.teamdev.jxcapture.Kernel32Library;

/**
 * Exception thrown when native function errors occur.
 */
public final class NativeException extends RuntimeException {

  private long errorCode;

  public NativeException() {
    Function function = Kernel32Library.getLibrary().getFunction("GetLastError");
    Int32 code = new Int32();
    function.invoke(code);

    // The value is cast to int before it widens to long, so a code with its top bit set becomes
    // negative.
    errorCode = (int) code.getValue();
  }

  public NativeException(long code) {
    errorCode = code;
  }

  public NativeException(long code, String s) {
    super(s);
    errorCode = code;
  }

  public NativeException(long code, String s, boolean hasCode) {
    super(s);

    errorCode = code;

    WinErrorText.getErrorText(0);
  }

  /**
   * errorCode stays 0 here, so getMessage appends the text WinErrorText gives for 0.
   */
  public NativeException(String message, Throwable cause) {
    super(message, cause);
  }

// ------------------------------- Properties -------------------------------

  private String describeError() {
    return WinErrorText.getErrorText(errorCode);
  }


  public String getMessage() {
    String s = super.getMessage();

    // A null or empty message yields only the error description, with no leading space.
    if (s == null || s.length() == 0) {
      return describeError();
    } else {
      return s + " " + describeError();
    }
  }

}
