package com.teamdev.jxdesktop.win32;

import com.jniwrapper.Parameter;
import com.jniwrapper.Structure;
import com.jniwrapper.UInt32;

/**
 * The Win32 CURSORINFO structure, filled by GetCursorInfo.
 */
public final class CursorInfo extends Structure {

  private UInt32 size = new UInt32();
  private UInt32 flags = new UInt32();
  private Handle cursor = new Handle();
  private NativePoint position = new NativePoint();

  public CursorInfo() {
    init(new Parameter[]{size, flags, cursor, position});
    // GetCursorInfo reads the structure size from the first member.
    size.setValue(getLength());
  }

  public Handle getCursorHandle() {
    return cursor;
  }

  public NativePoint getPosition() {
    return position;
  }
}
