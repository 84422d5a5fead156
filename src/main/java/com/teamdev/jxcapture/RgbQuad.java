/*
 * Four-byte native colour record laid out as blue, green, red and a reserved byte. It offers Java
 * accessors, packing into a 0xRRGGBB int and value equality on the three colour channels. The
 * reserved byte is zeroed at init and is ignored by equals, toString and copying.
 */
package com.teamdev.jxcapture;

import com.jniwrapper.Parameter;
import com.jniwrapper.Structure;
import com.jniwrapper.UInt8;

public class RgbQuad extends Structure {
  public RgbQuad() {
    initFields();
  }

  public RgbQuad(int red, int green, int blue) {
    this();
    setRed(red);
    setGreen(green);
    setBlue(blue);
  }

  private void initFields() {
    // Blue comes first in memory, so the native layout is blue, green, red, reserved rather than
    // RGB order.
    init(new Parameter[] {
           blue, green, red, reserved
         });
    reserved.setValue(0);
  }

  /**
   * The copy reads the three channel values into fresh fields, so later changes to one record do
   * not reach the other.
   */
  private RgbQuad(RgbQuad theCopy) {
    initFields();
    setRed(theCopy.red.getValue());
    setGreen(theCopy.green.getValue());
    setBlue(theCopy.blue.getValue());
  }

  public final long getBlue() {
    return blue.getValue();
  }

  public final void setBlue(long blue) {
    this.blue.setValue(blue);
  }

  public final long getGreen() {
    return green.getValue();
  }

  public final void setGreen(long green) {
    this.green.setValue(green);
  }

  public final long getRed() {
    return red.getValue();
  }

  public final void setRed(long red) {
    this.red.setValue(red);
  }

  // Int value of the corresponding color (in "RGB" order & with disabled alpha channel)
  public final int toPackedInt() {
    // Alpha is left as 0 in the top byte. With red 255, green 128 and blue 1, the result is
    // 16711680 + 32768 + 1 = 16744449 (0xFF8001).
    return (int)((red.getValue() << 16) |
                 (green.getValue() << 8) |
                  blue.getValue());
  }

  @Override
  public boolean equals(Object o) {
    boolean result = false;
    if (o instanceof RgbQuad) {
      RgbQuad quad = (RgbQuad)o;
      result = (red.getValue() == quad.red.getValue()) &&
               (green.getValue() == quad.green.getValue()) &&
               (blue.getValue() == quad.blue.getValue());
    }
    return result;
  }

  @Override
  public int hashCode() {
    // Each channel's hash is combined with multiplier 29, starting from blue.
    int result = blue.hashCode();
    result = result * 29 + green.hashCode();
    result = result * 29 + red.hashCode();
    return result;
  }

  @Override
  public String toString() {
    StringBuffer buf = new StringBuffer();
    buf.append("RGBQuad (");
    buf.append(red.getValue()).append(", ").append(green.getValue()).
        append(", ").append(blue.getValue()).append((")"));
    return buf.toString();
  }

  @Override
  public Object clone() {
    return new RgbQuad(this);
  }

  private UInt8 blue = new UInt8();
  private UInt8 green = new UInt8();
  private UInt8 red = new UInt8();
  private UInt8 reserved = new UInt8();
}
