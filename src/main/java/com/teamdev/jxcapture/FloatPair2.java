/*
 * Native pair of floats whose width follows the platform. Both members are chosen in the
 * constructor before the structure is initialized.
 */
package com.teamdev.jxcapture;

import com.jniwrapper.AbstractFloat;
import com.jniwrapper.DoubleFloat;
import com.jniwrapper.Parameter;
import com.jniwrapper.PlatformContext;
import com.jniwrapper.SingleFloat;
import com.jniwrapper.Structure;

public final class FloatPair2 extends Structure {
  public AbstractFloat firstComponent;
  public AbstractFloat secondComponent;

  public FloatPair2() {
    // 32-bit x86 and PowerPC get 4-byte single floats, so the pair takes 8 bytes; every other
    // platform gets 8-byte doubles, so it takes 16.
    if (PlatformContext.isX32() || PlatformContext.isPPC()) {
      firstComponent = new SingleFloat();
      secondComponent = new SingleFloat();
    } else {
      firstComponent = new DoubleFloat();
      secondComponent = new DoubleFloat();
    }

    init(new Parameter[] { firstComponent, secondComponent });
  }
}
