/*
 * Native structure whose fields start as version 1, an empty callback pointer and two false flags;
 * the order given to init is the order of the fields in native memory.
 */
package com.teamdev.jxcapture;

import com.jniwrapper.Bool;
import com.jniwrapper.Parameter;
import com.jniwrapper.Pointer;
import com.jniwrapper.Structure;
import com.jniwrapper.UInt32;

/**
 * Native structure of a version, a pointer and two flags, aligned to 8 bytes.
 */
public final class GdiPlusStartupInput extends Structure {
  private UInt32 version = new UInt32(1L);

  private Pointer.Void debugEventCallback = new Pointer.Void();

  private Bool suppressBackgroundThread = new Bool(false);

  private Bool suppressExternalCodecs = new Bool(false);

  public GdiPlusStartupInput() {
    // Alignment 8 makes the structure pad its members to 8-byte boundaries where needed.
    init(
            new Parameter[] {
                    version,
                    debugEventCallback,
                    suppressBackgroundThread,
                    suppressExternalCodecs
            },
            (short) 8
    );
  }
}
