package com.teamdev.jxdesktop.win32;

import com.jniwrapper.LongInt;
import com.jniwrapper.Parameter;
import com.jniwrapper.Structure;

/**
 * The Win32 SIZE structure.
 */
public final class NativeSize extends Structure {

  private LongInt cx = new LongInt();
  private LongInt cy = new LongInt();

  public NativeSize() {
    init(new Parameter[]{cx, cy});
  }

  public NativeSize(int cx, int cy) {
    this();
    this.cx.setValue(cx);
    this.cy.setValue(cy);
  }

  public int getCx() {
    return (int) cx.getValue();
  }

  public int getCy() {
    return (int) cy.getValue();
  }

  public Object clone() {
    return new NativeSize(getCx(), getCy());
  }
}
