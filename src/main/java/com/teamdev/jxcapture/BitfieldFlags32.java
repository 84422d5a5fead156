/*
 * Native 32-bit structure made of 23 one-bit fields, bit0 through bit22, followed by a 9-bit field
 * for the high bits. Each bit can be read or written on its own.
 */
package com.teamdev.jxcapture;

import com.jniwrapper.BitField;
import com.jniwrapper.Parameter;
import com.jniwrapper.Structure;

public final class BitfieldFlags32 extends Structure {
  public BitfieldFlags32() {
    // The order of this list sets the field layout. Widths add up to 23 × 1 + 9 = 32 bits, so
    // reordering or resizing any field shifts every field after it.
    init(new Parameter[] {
           bit0, bit1, bit2, bit3, bit4,
           bit5, bit6, bit7, bit8, bit9,
           bit10, bit11, bit12, bit13, bit14,
           bit15, bit16, bit17, bit18, bit19,
           bit20, bit21, bit22, highBits });
  }

  private BitField bit0 = new BitField(1);
  private BitField bit1 = new BitField(1);
  private BitField bit2 = new BitField(1);
  private BitField bit3 = new BitField(1);
  private BitField bit4 = new BitField(1);
  private BitField bit5 = new BitField(1);
  private BitField bit6 = new BitField(1);
  private BitField bit7 = new BitField(1);
  private BitField bit8 = new BitField(1);
  private BitField bit9 = new BitField(1);
  private BitField bit10 = new BitField(1);
  private BitField bit11 = new BitField(1);
  private BitField bit12 = new BitField(1);
  private BitField bit13 = new BitField(1);
  private BitField bit14 = new BitField(1);
  private BitField bit15 = new BitField(1);
  private BitField bit16 = new BitField(1);
  private BitField bit17 = new BitField(1);
  private BitField bit18 = new BitField(1);
  private BitField bit19 = new BitField(1);
  private BitField bit20 = new BitField(1);
  private BitField bit21 = new BitField(1);
  private BitField bit22 = new BitField(1);
  /**
   * Nine bits are what bring the total to exactly 32.
   */
  private BitField highBits = new BitField(9);
}
