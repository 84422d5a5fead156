package com.teamdev.jxdesktop.win32.shell;

/**
 * A balloon message shown at a {@link TrayIcon}.
 */
public abstract class TrayMessage {

  private final String title;
  private final String message;
  private final int iconFlags;

  /**
   * Package-private, so messages are made only through subclasses such as Info.
   */
  TrayMessage(String title, String message, int iconFlags) {
    this.title = title;
    this.message = message;
    this.iconFlags = iconFlags;
  }

  String getTitle() {
    return title;
  }

  String getMessage() {
    return message;
  }

  /**
   * @return the NIIF_ icon flag of the balloon
   */
  int getIconFlags() {
    return iconFlags;
  }

  /**
   * A message with the information icon.
   */
  public static class Info extends TrayMessage {

    public Info(String title, String message) {
      // 0x1 is NIIF_INFO.
      super(title, message, 0x1);
    }
  }
}
