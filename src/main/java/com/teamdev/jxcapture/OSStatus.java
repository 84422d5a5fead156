package com.teamdev.jxcapture;

public final class OSStatus extends Int32Value {
  /**
   * A no-error value with an empty message, so toString gives "" rather than "No error.".
   */
  public OSStatus() {
    this(NO_ERR, "");
  }

  public static final OSStatus NO_ERROR = 
    new OSStatus(OSStatus.NO_ERR, "No error.");

  static {
    // These instances are built only for their side effects in the Int32Value constructor; no
    // reference to them is kept here.
    new OSStatus(OSStatus.EVENT_ALREADY_POSTED_ERR, "Event already posted.");
    new OSStatus(OSStatus.EVENT_TARGET_BUSY_ERR, "Event target busy.");
    new OSStatus(OSStatus.EVENT_CLASS_INVALID_ERR, "Event class invalid.");
    new OSStatus(OSStatus.EVENT_CLASS_INCORRECT_ERR, "Event class incorrect.");
    new OSStatus(OSStatus.EVENT_HANDLER_ALREADY_INSTALLED_ERR, "Event handler already installed.");
    new OSStatus(OSStatus.EVENT_INTERNAL_ERR, "Event internal error.");
    new OSStatus(OSStatus.EVENT_KIND_INCORRECT_ERR, "King incorrect error.");
    new OSStatus(OSStatus.EVENT_PARAMETER_NOT_FOUND_ERR, "Parameter no found.");
    // These codes have an empty message, so toString returns "".
    new OSStatus(-9874, "");
    new OSStatus(-9875, "");
    new OSStatus(-9876, "");
    new OSStatus(-9877, "");
    new OSStatus(-9878, "");
    new OSStatus(-9879, "");
  }

  private OSStatus(int value, String strMessage) {
    super(value);
    m_Message = strMessage;
  }

  @Override
  public final String toString() {
    // Only the message is returned, never the numeric code.
    return m_Message;
  }

  private String m_Message;

  /**
   * The codes count down from this base, and the gaps are intentional. For example, base - 4 =
   * -9864 and base - 10 = -9870.
   */
  static final int EVENT_ERROR_BASE = -9860;

  static final int NO_ERR = 0x00000000;

  static final int EVENT_ALREADY_POSTED_ERR =
    EVENT_ERROR_BASE;
  static final int EVENT_TARGET_BUSY_ERR =
    EVENT_ERROR_BASE - 1;
  static final int EVENT_CLASS_INVALID_ERR =
    EVENT_ERROR_BASE - 2;
  /**
   * Base - 4 = -9864. The codes -9863 and -9865 have no constant here.
   */
  static final int EVENT_CLASS_INCORRECT_ERR =
    EVENT_ERROR_BASE - 4;
  static final int EVENT_HANDLER_ALREADY_INSTALLED_ERR =
    EVENT_ERROR_BASE - 6;
  static final int EVENT_INTERNAL_ERR =
    EVENT_ERROR_BASE - 8;
  /**
   * Base - 9 = -9869, one step after EVENT_INTERNAL_ERR, with no gap.
   */
  static final int EVENT_KIND_INCORRECT_ERR =
    EVENT_ERROR_BASE - 9;
  static final int EVENT_PARAMETER_NOT_FOUND_ERR =
    EVENT_ERROR_BASE - 10;
}
