package com.teamdev.jxdesktop.win32;

import com.jniwrapper.Parameter;
import com.jniwrapper.Structure;
import com.jniwrapper.UInt32;

/**
 * The Win32 POINTL structure (DEVMODE.dmPosition). DevMode only reserves it as one alternative of
 * its payload union; no member is read.
 */
public final class PointL extends Structure {

  private final UInt32 x = new UInt32();
  private final UInt32 y = new UInt32();

  public PointL() {
    init(new Parameter[]{x, y});
  }
}
