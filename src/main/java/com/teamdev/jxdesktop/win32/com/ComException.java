/*
 * COM failure exception that holds the raw HRESULT. checkResult turns a negative HRESULT into this
 * exception, and the public constructor's message shows the code in upper-case hex followed by the
 * HResult decoding. createComException wraps an existing failure: it chains the cause when
 * Throwable constructors are available, and otherwise copies only the cause's message.
 */
package com.teamdev.jxdesktop.win32.com;

import com.jniwrapper.JNIWrapperException;
import com.teamdev.jxdesktop.win32.HResult;

/**
 * Common COM exception type. Created on demand from HRESULT value.
 *
 */
public class ComException extends JNIWrapperException {

  private int hResult;

  public ComException(int hResult) {
    // For example, an hResult of -1 gives a message starting "0x FFFFFFFF" without the space, that
    // is "0xFFFFFFFF; ".
    super("COM object method returns error code: 0x" + Integer.toHexString(hResult).toUpperCase() + "; "
            + HResult.decodeHResult(hResult));
    this.hResult = hResult;
  }

  private ComException(Throwable throwable, int hResult) {
    super(throwable);
    this.hResult = hResult;
  }

  private ComException(String message, int hResult) {
    super(message);
    this.hResult = hResult;
  }

// ------------------------------- Properties -------------------------------

  public int getHResult() {
    return hResult;
  }

  /**
   * Returns the HResult decoding text, the same text the public constructor appends, not a hex
   * string.
   */
  public String getHResultHex() {
    return HResult.decodeHResult(getHResult());
  }

// ------------------------------- Implementation -------------------------------

  public static void checkResult(HResult result) throws ComException {
    // Failure codes have the sign bit set, so any negative value throws, while zero and positive
    // values pass silently.
    if (result.getValue() < 0) {
      // The cast keeps the low 32 bits, which is the full HRESULT.
      throw new ComException((int) result.getValue());
    }
  }

  // Falls back to the message-only constructor where exception chaining is unavailable
  public static ComException createComException(Throwable cause, int hResult) {
    if (isThrowableConstructorAvailable()) {
      return new ComException(cause, hResult);
    } else {
      return new ComException(cause.getMessage(), hResult);
    }
  }
}
