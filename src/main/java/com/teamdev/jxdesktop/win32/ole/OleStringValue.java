/*
 * Native parameter for a wide string passed by address: only a pointer-sized address is written to
 * or read from native buffers, and the text lives in a separately allocated wide string. setValue
 * allocates that string and stores its address, getValue reads the text back from whatever address
 * is stored, and an address of zero stands for null.
 */
package com.teamdev.jxdesktop.win32.ole;

import com.jniwrapper.AbstractBuffer;
import com.jniwrapper.DataBuffer;
import com.jniwrapper.ExternalStringPointer;
import com.jniwrapper.MemoryAccessViolationException;
import com.jniwrapper.Parameter;
import com.jniwrapper.PlatformContext;
import com.jniwrapper.Pointer;
import com.jniwrapper.PointerParameter;
import com.jniwrapper.StringParameter;
import com.jniwrapper.WideString;

/**
 * This class is designed to work with unicode strings used by various COM functions
 */
public class OleStringValue extends Parameter implements PointerParameter, StringParameter {

  /**
   * getLength returns this because only the address is marshalled, never the characters.
   */
  private static final int pointerLength = PlatformContext.getPointerLength();

  /**
   * These keep the Java-side string and its pointer reachable for as long as their address is
   * stored in the slot.
   */
  private WideString wideString;
  private Pointer pointer;

  public OleStringValue() {
    // The slot buffer is used at offset 0 only.
    super(new PointerSlotBuffer(), 0);
  }

  public OleStringValue(String s) {
    this();
    setValue(s);
  }

  public Object clone() {
    if (isNull()) {
      return new OleStringValue();
    }
    // Copies the text into a new native string instead of sharing the address.
    return new OleStringValue(getValue());
  }

  public int getLength() {
    return pointerLength;
  }

  public void write(DataBuffer buffer, int offset, boolean readBack) throws MemoryAccessViolationException {
    buffer.writePointer(offset, getPointerAddress());
  }

  public void read(DataBuffer p_buffer, int p_offset, boolean readBack) throws MemoryAccessViolationException {
    setPointerAddress(p_buffer.readPointer(p_offset));
  }

  public boolean equals(Object obj) {
    if (obj instanceof OleStringValue) {
      OleStringValue other = (OleStringValue) obj;
      // Two null values both hold address 0, so they compare equal here.
      boolean e = getPointerAddress() == other.getPointerAddress();
      if (!e) {
        String value = getValue();
        e = value != null && value.equals(other.getValue());
      }
      return e;
    }
    return super.equals(obj);
  }

  public void setValue(String s) {
    if(s == null) {
      setPointerAddress(0);
      wideString = null;
      if (pointer != null) {
        pointer.setReferencedObject(null);
        pointer.setNull(true);
        pointer = null;
      }
      return;
    }
    wideString = new WideString(s);
    pointer = new Pointer(wideString);
    Pointer.Void voidPointer = new Pointer.Void();
    // Casting to a void pointer yields the raw numeric address of the string.
    pointer.castTo(voidPointer);
    setPointerAddress(voidPointer.getValue());
  }

  private void setPointerAddress(long address) {
    getDataBuffer().writePointer(getDataBufferOffset(), address);
  }

  private long getPointerAddress() {
    return getDataBuffer().readPointer(getDataBufferOffset());
  }

  public String getValue() {
    if(isNull()) {
      return null;
    }
    return new ExternalStringPointer(getPointerAddress(), true).readString();
  }

  public String getDebugInfo() {
    return getClass().getName() + "; Value: " + getValue();
  }

  public String toString() {
    return getValue();
  }

  public boolean isNull() {
    if (getPointerAddress() == 0) {
      return true;
    }
    else {
      return false;
    }
  }

  /**
   * Holds one address in place of real memory; assertZero is applied to every offset passed in.
   */
  private final static class PointerSlotBuffer extends AbstractBuffer {

    private long address;

    public final long readPointer(int i) {
      assertZero(i);
      return address;
    }

    public final void writePointer(int i, long l) {
      assertZero(i);
      address = l;
    }
  }
}
