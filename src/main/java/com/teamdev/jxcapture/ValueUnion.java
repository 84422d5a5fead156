/*
 * Native union whose members share one storage area: a float record, a mouse point, a capture
 * rectangle, three floats and a size. Its size is that of the largest member.
 */
package com.teamdev.jxcapture;

import com.jniwrapper.Parameter;
import com.jniwrapper.Union;

public final class ValueUnion extends Union
{
  public ValueUnion() {
    init(new Parameter[] {
           nativeValue, pointValue, rectValue, floatTriple, sizeValue
         });
  }

  private FloatRecord nativeValue = new FloatRecord();
  private MousePoint pointValue = new MousePoint();
  private CaptureRect rectValue = new CaptureRect();
  private FloatTriple floatTriple = new FloatTriple();
  private SizeValue sizeValue = new SizeValue();
}
