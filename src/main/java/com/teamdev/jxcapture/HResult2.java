package com.teamdev.jxcapture;

public final class HResult2 extends Int32Value {
  public HResult2() {
    this(MOZ_WIN_NO_ERROR, "");
  }

  public static final HResult2 NO_ERROR = 
    new HResult2(HResult2.MOZ_WIN_NO_ERROR, "No error.");

  static {
    // These instances are built only for their side effects in the Int32Value constructor; no
    // reference to them is kept here.
    new HResult2(HResult2.MOZ_WIN_EALREADY_POSTED, "Event already posted.");
    new HResult2(HResult2.MOZ_WIN_ETARGET_BUSY, "Event target busy.");
    new HResult2(HResult2.MOZ_WIN_ECLASS_INVALID, "Event class invalid.");
    new HResult2(HResult2.MOZ_WIN_ECLASS_INCORRECT, "Event class incorrect.");
    new HResult2(HResult2.MOZ_WIN_EHANDLER_ALREADY_INSTALLED, "Event handler already installed.");
    new HResult2(HResult2.MOZ_WIN_EVENT_INTERNAL_ERROR, "Event internal error.");
    new HResult2(HResult2.MOZ_WIN_EVENT_KIND_INCORRECT, "King incorrect error.");
    new HResult2(HResult2.MOZ_WIN_EPARAM_NOT_FOUND, "Parameter no found.");
    // These codes have an empty message, so toString returns "".
    new HResult2(-9874, "");
    new HResult2(-9875, "");
    new HResult2(-9876, "");
    new HResult2(-9877, "");
    new HResult2(-9878, "");
    new HResult2(-9879, "");
  }

  private HResult2(int value, String strMessage) {
    super(value);
    m_Message = strMessage;
  }

  @Override
  public final String toString() {
    return m_Message;
  }

  private String m_Message;

  /**
   * The codes count down from this base, and the gaps are intentional. For example, base - 4 =
   * -9864 and base - 10 = -9870.
   */
  static final int MOZ_WIN_ERROR_BASE = -9860;

  static final int MOZ_WIN_NO_ERROR = 0x00000000;

  static final int MOZ_WIN_EALREADY_POSTED =
    MOZ_WIN_ERROR_BASE;
  static final int MOZ_WIN_ETARGET_BUSY =
    MOZ_WIN_ERROR_BASE - 1;
  static final int MOZ_WIN_ECLASS_INVALID =
    MOZ_WIN_ERROR_BASE - 2;
  static final int MOZ_WIN_ECLASS_INCORRECT =
    MOZ_WIN_ERROR_BASE - 4;
  static final int MOZ_WIN_EHANDLER_ALREADY_INSTALLED =
    MOZ_WIN_ERROR_BASE - 6;
  static final int MOZ_WIN_EVENT_INTERNAL_ERROR =
    MOZ_WIN_ERROR_BASE - 8;
  static final int MOZ_WIN_EVENT_KIND_INCORRECT =
    MOZ_WIN_ERROR_BASE - 9;
  static final int MOZ_WIN_EPARAM_NOT_FOUND =
    MOZ_WIN_ERROR_BASE - 10;
}
