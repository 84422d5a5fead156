/*
 * Mirrors the native GUID structure: a 32-bit field, two 16-bit fields and eight bytes, registered
 * in that order with 8-byte alignment. string2GUID parses the braced text form into these fields,
 * and toString produces that same form in upper case. equals and hashCode both work on the
 * toString text, so two GUIDs with the same field values are equal and hash alike.
 */
package com.teamdev.jxdesktop.win32.ole;

import com.jniwrapper.Function;
import com.jniwrapper.IntegerParameter;
import com.jniwrapper.Parameter;
import com.jniwrapper.PrimitiveArray;
import com.jniwrapper.Structure;
import com.jniwrapper.UInt16;
import com.jniwrapper.UInt32;
import com.jniwrapper.UInt8;
import com.teamdev.jxdesktop.win32.com.OleLibrary;

/**
 * This class is used to store information about guid data
 */
public class GUID extends Structure {

  /**
   * The four fields are the structure's members; their order here and in init fixes the native
   * layout.
   */
  private UInt32 data1 = new UInt32();
  private UInt16 data2 = new UInt16();
  private UInt16 data3 = new UInt16();
  private PrimitiveArray data4 = new PrimitiveArray(UInt8.class, 8);

  public static final GUID GUID_NULL = new GUID(
      0, (short) 0, (short) 0, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
      (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00
  );

  /**
   * Expects exactly 38 characters: "{", 8 hex digits, "-", 4, "-", 4, "-", 4, "-", 12, "}". Only
   * the braces are checked; the characters at 9, 14, 19 and 24 are skipped by the substring
   * offsets, and a non-hex digit makes the parse methods throw NumberFormatException.
   */
  public static GUID string2GUID(String str) {
    if (str == null) {
      throw new IllegalArgumentException();
    }
    if (str.length() != 38) {
      throw new IllegalArgumentException();
    }
    if (!(str.startsWith("{") && str.endsWith("}"))) {
      throw new IllegalArgumentException("Malformed GUID: " + str);
    }
    // Parsed as long because 8 hex digits can exceed Integer.MAX_VALUE; the later int cast keeps
    // the low 32 bits, so "FFFFFFFF" becomes -1 with the same bit pattern.
    long d1 = Long.parseLong(str.substring(1, 9), 16);

    int d2 = Integer.parseInt(str.substring(10, 14), 16);

    int d3 = Integer.parseInt(str.substring(15, 19), 16);

    // Byte 0 and byte 1 come from offsets 20 to 24; bytes 2 to 7 start after the dash at 24.
    short d4_0 = Short.parseShort(str.substring(20, 22), 16);
    short d4_1 = Short.parseShort(str.substring(22, 24), 16);
    short d4_2 = Short.parseShort(str.substring(25, 27), 16);
    short d4_3 = Short.parseShort(str.substring(27, 29), 16);
    short d4_4 = Short.parseShort(str.substring(29, 31), 16);
    short d4_5 = Short.parseShort(str.substring(31, 33), 16);
    short d4_6 = Short.parseShort(str.substring(33, 35), 16);
    short d4_7 = Short.parseShort(str.substring(35, 37), 16);

    return new GUID((int) d1, (short) d2, (short) d3, (byte) d4_0, (byte) d4_1,
                    (byte) d4_2, (byte) d4_3, (byte) d4_4, (byte) d4_5, (byte) d4_6,
                    (byte) d4_7);
  }

  public GUID() {
    init(new Parameter[]{data1, data2, data3, data4}, /*byteAlignment*/
         (short) 8);
  }

  public GUID(int n_data1, short n_data2, short n_data3,
              byte n_data4_0, byte n_data4_1, byte n_data4_2,
              byte n_data4_3, byte n_data4_4, byte n_data4_5,
              byte n_data4_6, byte n_data4_7
  ) {
    // Registers the members with the structure before any value is assigned.
    this();

    data1.setValue(n_data1);
    data2.setValue(n_data2);
    data3.setValue(n_data3);

    UInt8 d4_0 = new UInt8((short) n_data4_0);
    data4.setElement(0, d4_0);
    UInt8 d4_1 = new UInt8((short) n_data4_1);
    data4.setElement(1, d4_1);
    UInt8 d4_2 = new UInt8((short) n_data4_2);
    data4.setElement(2, d4_2);
    UInt8 d4_3 = new UInt8((short) n_data4_3);
    data4.setElement(3, d4_3);
    UInt8 d4_4 = new UInt8((short) n_data4_4);
    data4.setElement(4, d4_4);
    UInt8 d4_5 = new UInt8((short) n_data4_5);
    data4.setElement(5, d4_5);
    UInt8 d4_6 = new UInt8((short) n_data4_6);
    data4.setElement(6, d4_6);
    UInt8 d4_7 = new UInt8((short) n_data4_7);
    data4.setElement(7, d4_7);
  }

  public GUID(GUID copy) {
    this();
    data1.setValue(copy.data1.getValue());
    data2.setValue(copy.data2.getValue());
    data3.setValue(copy.data3.getValue());

    data4.setElement(0, copy.data4.getElement(0));
    data4.setElement(1, copy.data4.getElement(1));
    data4.setElement(2, copy.data4.getElement(2));
    data4.setElement(3, copy.data4.getElement(3));
    data4.setElement(4, copy.data4.getElement(4));
    data4.setElement(5, copy.data4.getElement(5));
    data4.setElement(6, copy.data4.getElement(6));
    data4.setElement(7, copy.data4.getElement(7));
  }

  public Object clone() {
    return new GUID(this);
  }

  public long getData1() {
    return data1.getValue();
  }

  public void setData1(long data1) {
    this.data1.setValue(data1);
  }

  public int getData2() {
    return (int) data2.getValue();
  }

  public void setData2(int data2) {
    this.data2.setValue(data2);
  }

  public int getData3() {
    return (int) data3.getValue();
  }

  public void setData3(int data3) {
    this.data3.setValue(data3);
  }

  public PrimitiveArray getData4() {
    return data4;
  }

  /**
   * Reads the given array's bytes into the existing data4 rather than replacing it, so the
   * instance registered in init stays the structure's member.
   */
  public void setData4(PrimitiveArray data4) {
    this.data4.read(data4.getBytes(), 0);
  }

  /**
   * A dash goes before data4 element 2, splitting the eight bytes 2 and 6 as in the parsed form,
   * for example {00000000-0000-0000-0000-000000000000} for GUID_NULL.
   */
  public String toString() {
    StringBuffer s = new StringBuffer();
    Parameter[] elements = data4.toParameterArray();
    for (int i = 0; i < elements.length; i++) {
      UInt8 n_data4 = (UInt8) elements[i];
      if (i == 2) {
        s.append("-");
      }
      s.append(formatHexField(n_data4, 2));
    }
    return "{" + formatHexField(data1, 8) +
           "-" + formatHexField(data2, 4) +
           "-" + formatHexField(data3, 4) +
           "-" + s.toString() +
           "}";
  }

  /**
   * Left-pads with zeros up to length but never truncates. A data1 above 0x7FFFFFFF turns negative
   * in the int cast, yet toHexString prints its unsigned 8 hex digits.
   */
  private static String formatHexField(IntegerParameter field, int length) {
    StringBuffer s = new StringBuffer(Integer.toHexString((int) field.getValue()));
    int n_toInsert = length - s.length();
    for (int i = 0; i < n_toInsert; i++) {
      s.insert(0, "0");
    }
    return s.toString().toUpperCase();
  }

  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof GUID)) {
      return false;
    }
    GUID that = (GUID) o;
    // toString is already upper case, so this agrees with hashCode on the same text.
    return toString().equalsIgnoreCase(that.toString());
  }

  public int hashCode() {
    return toString().hashCode();
  }

  /**
   * Looks the function up in the shared OleLibrary instance.
   */
  protected static Function loadFunction(String functionName) {
    return OleLibrary.getInstance().getFunction(functionName);
  }
}
