/*
 * Native 32-bit structure of bit fields: two one-bit flags, an 8-bit field and 22 remaining bits
 * (1 + 1 + 8 + 22 = 32).
 */
package com.teamdev.jxcapture;

import com.jniwrapper.BitField;
import com.jniwrapper.Parameter;
import com.jniwrapper.Structure;

public final class BitfieldHeader32 extends Structure {
  public BitfieldHeader32() {
    init(new Parameter[] {
           firstFlag, secondFlag, byteField, remainingBits
         });
  }

  private BitField firstFlag = new BitField(1);
  private BitField secondFlag = new BitField(1);
  private BitField byteField = new BitField(8);
  private BitField remainingBits = new BitField(22);
}
