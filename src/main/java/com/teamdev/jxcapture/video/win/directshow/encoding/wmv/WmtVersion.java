/*
 * Maps the three supported format versions to their raw integer codes and back; a code with no
 * matching constant, such as 0x50000, makes getVersionFromNumber return null rather than throw.
 */
package com.teamdev.jxcapture.video.win.directshow.encoding.wmv;

import com.jniwrapper.IntegerParameter;

public enum WmtVersion {
  VER_4_0(0x40000),
  VER_7_0(0x70000),
  VER_9_0(0x90000);

  private int value;

  private WmtVersion(int value) {
    this.value = value;
  }

  public final int getValue() {
    return value;
  }

  public static WmtVersion getVersionFromNumber(IntegerParameter parameter) {
    return getVersionFromNumber((int) parameter.getValue());
  }

  public static WmtVersion getVersionFromNumber(int number) {
    switch (number) {
      case 0x40000:
        return VER_4_0;
      case 0x70000:
        return VER_7_0;
      case 0x90000:
        return VER_9_0;
      default:
        return null;
    }
  }
}
