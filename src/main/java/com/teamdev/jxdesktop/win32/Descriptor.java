package com.teamdev.jxdesktop.win32;

import com.jniwrapper.Parameter;
import com.jniwrapper.Structure;
import com.jniwrapper.UInt32;

/**
 * A block descriptor: the size of a data block and its flags. BitmapInfoBlock only reserves it as
 * one alternative of its payload union; no member is read.
 */
public final class Descriptor extends Structure {

  private final UInt32 size = new UInt32();
  private final UInt32 flags = new UInt32();

  public Descriptor() {
    init(new Parameter[]{size, flags});
  }
}
