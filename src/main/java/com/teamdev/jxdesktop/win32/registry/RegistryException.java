package com.teamdev.jxdesktop.win32.registry;

import com.teamdev.jxdesktop.win32.WinErrorText;

/**
 * Exception thrown when a registry operation fails.
 */
public class RegistryException extends RuntimeException {
  /**
   * Win32 error code
   */
  private int errorCode = 0;

  /**
   * Constructs a <code>RegistryException</code>
   * with <code>null</code> as its error detail message.
   */
  public RegistryException() {
    super();
  }

  /**
   * Constructs a <code>RegistryException</code> with the
   * specified detail message.
   * A detail message is a <code>String</code> that describes
   * this particular exception.
   *
   * @param msg the detail message.
   */
  public RegistryException(String msg) {
    super(msg);
  }

  /**
   * Constructs an exception with the specified Win32 error code.
   *
   * @param errCode Win32 error code
   */
  public RegistryException(int errCode) {
    // The message stays null here, so getMessage falls back to the system text for this code.
    this.errorCode = errCode;
  }

  /**
   * Constructs an exception with detail message
   * and the specified Win32 error code.
   *
   * @param msg  detail message
   * @param code Win32 error code
   */
  public RegistryException(String msg, int code) {
    super(msg);
    errorCode = code;
  }

  /**
   * Constructs a <code>RegistryException</code> with the
   * detail message of the specified cause.
   *
   * @param cause the source exception.
   */
  public RegistryException(Throwable cause) {
    // Only the cause's message is kept. The cause itself is not chained and errorCode stays 0.
    super(cause.getMessage());
  }

  /**
   * Gets the Win32 error code of this exception.
   *
   * @return the Win32 error code of this exception
   */
  public int getErrorCode() {
    return errorCode;
  }

  /**
   * Gets the detailed message of this exception.
   *
   * @return the detailed message, or the text for the error code
   *         if detailed message has not been set
   */
  public String getMessage() {
    String msg = super.getMessage();
    if (msg == null) {
      msg = WinErrorText.getText((long) errorCode);
    }
    return msg;
  }
}
