package com.teamdev.jxdesktop.win32.com.types;

import com.jniwrapper.UInt16;

/**
 * The VARTYPE of a VARIANT or SAFEARRAY: a base type in the low 12 bits, plus the VT_VECTOR,
 * VT_ARRAY and VT_BYREF flags.
 */
public class VarType extends UInt16 {

  public static final int VT_EMPTY = 0;
  public static final int VT_I2 = 2;
  public static final int VT_I4 = 3;
  public static final int VT_R4 = 4;
  public static final int VT_R8 = 5;
  public static final int VT_CY = 6;
  public static final int VT_DATE = 7;
  public static final int VT_BSTR = 8;
  public static final int VT_DISPATCH = 9;
  public static final int VT_ERROR = 10;
  public static final int VT_BOOL = 11;
  public static final int VT_VARIANT = 12;
  public static final int VT_UNKNOWN = 13;
  public static final int VT_DECIMAL = 14;
  public static final int VT_I1 = 16;
  public static final int VT_UI1 = 17;
  public static final int VT_UI2 = 18;
  public static final int VT_UI4 = 19;
  public static final int VT_I8 = 20;
  public static final int VT_UI8 = 21;
  public static final int VT_INT = 22;
  public static final int VT_UINT = 23;
  public static final int VT_HRESULT = 25;
  public static final int VT_LPWSTR = 31;
  public static final int VT_RECORD = 36;
  public static final int VT_VECTOR = 0x1000;
  public static final int VT_ARRAY = 0x2000;
  public static final int VT_BYREF = 0x4000;

  /**
   * Strips the flag bits. For example, VT_ARRAY | VT_I4 = 0x2003 leaves a base of 3.
   */
  private static final int TYPE_MASK = 0xFFF;

  public VarType() {
  }

  public VarType(int varType) {
    super(varType);
  }

  public VarType(VarType varType) {
    super(varType);
  }

  /**
   * Each flag is tested on its own; VT_BYREF can be combined with either VT_ARRAY or VT_VECTOR.
   */
  public static boolean isArray(int varType) {
    return (varType & VT_ARRAY) != 0;
  }

  public static boolean isVector(int varType) {
    return (varType & VT_VECTOR) != 0;
  }

  public static boolean isByRef(int varType) {
    return (varType & VT_BYREF) != 0;
  }

  /**
   * A type is valid when its base type is a VARENUM value (0 to 31 except 15, 36 to 38, 64 to
   * 73) and it is not both an array and a vector.
   */
  public static boolean isValidVarType(int varType) {
    int base = varType & TYPE_MASK;
    // Base 15 is unassigned. For example, 0x2003 passes, while 0x3003 fails because it sets both
    // VT_ARRAY and VT_VECTOR.
    boolean knownBase = (base <= VT_LPWSTR && base != 15) || (base >= VT_RECORD && base <= 38)
        || (base >= 64 && base <= 73);
    return knownBase && !(isArray(varType) && isVector(varType));
  }
}
