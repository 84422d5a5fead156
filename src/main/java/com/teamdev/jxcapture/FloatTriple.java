/*
 * Native structure of three consecutive single-precision floats, laid out in declaration order.
 */
package com.teamdev.jxcapture;

import com.jniwrapper.Parameter;
import com.jniwrapper.SingleFloat;
import com.jniwrapper.Structure;

public final class FloatTriple extends Structure {
  public FloatTriple() {
    init(new Parameter[] { firstValue, secondValue, thirdValue });
  }

  private SingleFloat firstValue = new SingleFloat();

  private SingleFloat secondValue = new SingleFloat();

  private SingleFloat thirdValue = new SingleFloat();
}
