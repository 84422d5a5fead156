package com.teamdev.jxdesktop.win32;

import com.jniwrapper.Function;
import com.jniwrapper.Pointer;
import com.jniwrapper.UInt32;
import com.jniwrapper.WideString;
import com.teamdev.jxcapture.Kernel32Library;

/**
 * Text of Win32 error codes, as the system formats it (FormatMessage).
 */
public final class WinErrorText {

  private static final int FORMAT_MESSAGE_IGNORE_INSERTS = 0x200;
  private static final int FORMAT_MESSAGE_FROM_SYSTEM = 0x1000;
  private static final int BUFFER_LENGTH = 1024;

  private WinErrorText() {
  }

  /**
   * @param errorCode Win32 error code or HRESULT
   * @return the system text without its trailing line break, or an empty string if the system
   *         has none
   */
  public static String getErrorText(long errorCode) {
    Function formatMessage = Kernel32Library.getInstance().getFunction("FormatMessageW");
    WideString buffer = new WideString(BUFFER_LENGTH);
    UInt32 length = new UInt32();
    formatMessage.invoke(length,
        new UInt32(FORMAT_MESSAGE_FROM_SYSTEM | FORMAT_MESSAGE_IGNORE_INSERTS),
        new Pointer.Void(), new UInt32(errorCode), new UInt32(0), buffer,
        new UInt32(BUFFER_LENGTH), new Pointer.Void());
    if (length.getValue() == 0) {
      return "";
    }
    return buffer.getValue().trim();
  }

  /**
   * Same as {@link #getErrorText(long)}.
   */
  public static String getText(long errorCode) {
    return getErrorText(errorCode);
  }
}
