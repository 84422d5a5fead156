/*
 * Wraps a COM VARIANT as a fixed-size native buffer: a 16-bit type tag at offset 0 and one value
 * at offset 8, except DECIMAL, which fills everything after the tag. The `vt` tag and a single
 * active `member` Parameter act as a tagged union. Per-type factories build the member;
 * `bindMember` and `selectType` swap it and copy its bytes between the member and the buffer.
 * `setValue` maps a Java object to a variant type through a class registry and passes the value to
 * writer helpers. `getValue` reads it back through reader helpers, and `toObject` converts the
 * result to a requested Java or native parameter type.
 */
package com.teamdev.jxdesktop.win32.com.types;

import com.jniwrapper.AlignmentAwareParameter;
import com.jniwrapper.AutoDeleteParameter;
import com.jniwrapper.Char;
import com.jniwrapper.CompositeParameter;
import com.jniwrapper.DataBuffer;
import com.jniwrapper.DataBufferFactory;
import com.jniwrapper.DoubleFloat;
import com.jniwrapper.FloatParameter;
import com.jniwrapper.IOPerformer;
import com.jniwrapper.Int;
import com.jniwrapper.Int16;
import com.jniwrapper.Int32;
import com.jniwrapper.Int64;
import com.jniwrapper.Int8;
import com.jniwrapper.IntegerParameter;
import com.jniwrapper.LongInt;
import com.jniwrapper.MemoryAccessViolationException;
import com.jniwrapper.Parameter;
import com.jniwrapper.PlatformContext;
import com.jniwrapper.Pointer;
import com.jniwrapper.SingleFloat;
import com.jniwrapper.StringParameter;
import com.jniwrapper.Structure;
import com.jniwrapper.UInt;
import com.jniwrapper.UInt16;
import com.jniwrapper.UInt32;
import com.jniwrapper.UInt64;
import com.jniwrapper.UInt8;
import com.jniwrapper.ULongInt;
import com.jniwrapper.WideChar;
import com.jniwrapper.util.FlagSet;
import com.jniwrapper.util.Logger;
import com.teamdev.jxdesktop.win32.HResult;
import com.teamdev.jxdesktop.win32.com.ComException;
import com.teamdev.jxdesktop.win32.com.IDispatch;
import com.teamdev.jxdesktop.win32.com.IUnknown;
import com.teamdev.jxdesktop.win32.com.impl.DispatchImpl;
import com.teamdev.jxdesktop.win32.com.impl.IUnknownImpl;
import com.teamdev.jxdesktop.win32.ole.OleStringValue;

import java.lang.reflect.Constructor;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/*
 * VARIANT structure wrapper class.
 */
public class Variant extends Parameter implements AlignmentAwareParameter, AutoDeleteParameter, CompositeParameter {
  /**
   * Reports reflective conversion failures in `toObject` and `createInstance`, and unsupported
   * types in `getElementType`.
   */
  private static final Logger logger = Logger.getInstance(Variant.class);
  /**
   * Returned by `getVariantType` when neither a class nor any of its registered supertypes maps to
   * a variant type.
   */
  public static final int UNSUPPORTED_TYPE = -1;

  /**
   * Grows at runtime: `getVariantType` caches each newly resolved class here, so later lookups of
   * that class skip the supertype scan.
   */
  private static final Map classToVarType = new HashMap(); // java class (Class) -> variant type (Integer)
  /**
   * When several classes share a type, the last `registerType` call wins. For example, VT_I4 is
   * registered for int, Integer, LongInt and then Int32, so it maps to Int32 until a runtime
   * registration replaces it.
   */
  private static Map varTypeToClass = new HashMap(); // variant type (Integer) -> java class (Class)

  /**
   * The four helpers below are created lazily on first use and then kept for this instance; each
   * is bound to this Variant.
   */
  private ValueGetter valueGetter;
  private VariantRefReader refValueGetter;
  private VariantWriter valueSetter;
  private VariantRefSetter refValueSetter;

  /**
   * Holds the type tag. `write` copies it into the buffer's first two bytes, and `read` replaces
   * it from there.
   */
  private VarType vt = new VarType(VarType.VT_EMPTY);


  /**
   * The currently bound union member. Its native image lives at offset 8 of the buffer, or from
   * offset 2 for DECIMAL. It may be null, for example for VT_EMPTY.
   */
  private Parameter member;
  /**
   * The factory that built `member`. Comparing it with the factory for a requested type decides
   * whether the member can be reused or must be rebuilt.
   */
  private ValueFactory lastFactory;

  /**
   * Array and vector types share one factory regardless of element type, so the element bits are
   * masked off before the lookup. For example, VT_ARRAY|VT_I4 and VT_ARRAY|VT_BSTR both resolve to
   * the VT_ARRAY entry.
   */
  private ValueFactory findFactory(int varType) {
    int key = varType;
    if ((VarType.isArray(varType) || VarType.isVector(key)) && VarType.isValidVarType(varType)) {
      // Clears only the low 12 bits. A VT_BYREF flag on an array therefore survives and selects
      // the by-reference entry, a Pointer to a SafeArray.
      key &= (~0xFFF);
    }
    Integer integer = new Integer(key);
    return (ValueFactory) factories.get(integer);
  }

  /**
   * Gives a union-style view of the buffer as the requested type without touching `vt`. Asking for
   * VT_I4 while the tag says VT_R8 reinterprets the bytes at offset 8 as an Int32. The member is
   * reused while the factory is unchanged.
   */
  private Parameter bindMember(int varType, Class elementClass) {
    ValueFactory factory = findFactory(varType);
    if (member == null || factory != lastFactory) {
      Parameter p = createMember(varType, elementClass);
      // Flushes the old member into the buffer under the current tag first, so values set on it
      // are not lost when the new view reads the bytes.
      if (member != null) {
        writeMember(getDataBuffer(), getDataBufferOffset(), false, (int) vt.getValue(), member);
      }
      // Fills the new member from the buffer using the requested type, which for DECIMAL means
      // reading from offset 2 instead of 8.
      readMember(getDataBuffer(), getDataBufferOffset(), false, varType, p);
      member = p;
      lastFactory = factory;
    }
    return member;
  }

  /**
   * Creates the member only when none exists, so a member already bound for another type is kept.
   */
  private Pointer.Void ensureVoidPointer() {
    if (member == null) {
      member = new Pointer.Void();
    }
    return (Pointer.Void) member;
  }

  /**
   * The record form carries two pointers. The returned `member` is that RecordStructure, whose
   * first pointer is what `getPvRecord` hands out.
   */
  private RecordStructure ensureRecord() {
    if (member == null) {
      member = new RecordStructure();
    }
    return (RecordStructure) member;
  }

  /**
   * Builds a fresh native value for one variant type. `elementClass` is used only by the SafeArray
   * factory to choose the element's native class.
   */
  private interface ValueFactory {
    Parameter create(Class elementClass);
  }

  /**
   * Each typed getter here binds and returns the live member. Changes made to the returned object
   * reach the buffer on the next `write` or member switch, and the tag stays as it was.
   */
  public Int64 getLlVal() {
    return (Int64) bindMember(VarType.VT_I8, null);
  }

  public Int32 getLVal() {
    return (Int32) bindMember(VarType.VT_I4, null);
  }

  public UInt8 getBVal() {
    return (UInt8) bindMember(VarType.VT_UI1, null);
  }

  public Int16 getIVal() {
    return (Int16) bindMember(VarType.VT_I2, null);
  }

  public SingleFloat getFltVal() {
    return (SingleFloat) bindMember(VarType.VT_R4, null);
  }

  public DoubleFloat getDblVal() {
    return (DoubleFloat) bindMember(VarType.VT_R8, null);
  }

  public VariantBool getBoolVal() {
    return (VariantBool) bindMember(VarType.VT_BOOL, null);
  }

  public SCode getScode() {
    return (SCode) bindMember(VarType.VT_ERROR, null);
  }

  public Currency getCiVal() {
    return (Currency) bindMember(VarType.VT_CY, null);
  }

  /**
   * Reuses the VT_I4 member and wraps it in a new HResult on every call.
   */
  public HResult getHResultVal() {
    return new HResult((Int32) bindMember(VarType.VT_I4, null));
  }

  public DateValue getDate() {
    return (DateValue) bindMember(VarType.VT_DATE, null);
  }

  public BStr getBstrVal() {
    return (BStr) bindMember(VarType.VT_BSTR, null);
  }
    
  /**
   * Copies the string into the BSTR view without changing `vt`. To make the variant a BSTR, use
   * `setBStr` or `setValue` instead.
   */
  public void setBStrVal(BStr value) {
    ((BStr) bindMember(VarType.VT_BSTR, null)).setValue(value.getValue());
  }

  public IUnknown getPunkVal() {
    return (IUnknown) bindMember(VarType.VT_UNKNOWN, null);
  }

  public IDispatch getPdispVal() {
    return (IDispatch) bindMember(VarType.VT_DISPATCH, null);
  }

  public SafeArray getParray(VarType elementType) {
    return getParray(elementType, null);
  }

  /**
   * ORs the element type onto VT_ARRAY. `findFactory` then drops those bits, so any array element
   * type reuses the same SafeArray member.
   */
  public SafeArray getParray(VarType elementType, Class nativeClass) {
    return (SafeArray) bindMember(VarType.VT_ARRAY | (int) elementType.getValue(), nativeClass);
  }

  /**
   * By-reference getters return a Pointer wrapping a freshly created element of the base type, as
   * built by the VT_BYREF factory that `registerFactory` adds.
   */
  public Pointer getPbVal() {
    return (Pointer) bindMember(VarType.VT_BYREF | VarType.VT_UI1, null);
  }

  public Pointer getPiVal() {
    return (Pointer) bindMember(VarType.VT_BYREF | VarType.VT_I2, null);
  }

  public Pointer getPlVal() {
    return (Pointer) bindMember(VarType.VT_BYREF | VarType.VT_I4, null);
  }

  public Pointer getPllVal() {
    return (Pointer) bindMember(VarType.VT_BYREF | VarType.VT_I8, null);
  }

  public Pointer getPfltVal() {
    return (Pointer) bindMember(VarType.VT_BYREF | VarType.VT_R4, null);
  }

  public Pointer getPdblVal() {
    return (Pointer) bindMember(VarType.VT_BYREF | VarType.VT_R8, null);
  }

  public Pointer getPboolVal() {
    return (Pointer) bindMember(VarType.VT_BYREF | VarType.VT_BOOL, null);
  }

  public Pointer getPscode() {
    return (Pointer) bindMember(VarType.VT_BYREF | VarType.VT_ERROR, null);
  }

  public Pointer getPcyVal() {
    return (Pointer) bindMember(VarType.VT_BYREF | VarType.VT_CY, null);
  }

  public Pointer getPHResultVal() {
    return (Pointer) bindMember(VarType.VT_BYREF | VarType.VT_HRESULT, null);
  }

  public Pointer getPdate() {
    return (Pointer) bindMember(VarType.VT_BYREF | VarType.VT_DATE, null);
  }

  public Pointer getPbstrVal() {
    return (Pointer) bindMember(VarType.VT_BYREF | VarType.VT_BSTR, null);
  }

  public Pointer getPpunkVal() {
    return (Pointer) bindMember(VarType.VT_BYREF | VarType.VT_UNKNOWN, null);
  }

  public Pointer getPpdispVal() {
    return (Pointer) bindMember(VarType.VT_BYREF | VarType.VT_DISPATCH, null);
  }

  public Pointer getPparray(VarType elementType) {
    return getPparray(elementType, null);
  }

  /**
   * Binds the VT_ARRAY|VT_BYREF factory, a Pointer to a SafeArray built with `nativeClass`,
   * whatever `elementType` is passed.
   */
  public Pointer getPparray(VarType elementType, Class nativeClass) {
    return (Pointer) bindMember(VarType.VT_ARRAY | VarType.VT_BYREF, nativeClass);
  }

  public Pointer getPvarVal() {
    return (Pointer) bindMember(VarType.VT_BYREF | VarType.VT_VARIANT, null);
  }

  public Int8 getCVal() {
    return (Int8) bindMember(VarType.VT_I1, null);
  }

  public UInt16 getUiVal() {
    return (UInt16) bindMember(VarType.VT_UI2, null);
  }

  public UInt32 getUlVal() {
    return (UInt32) bindMember(VarType.VT_UI4, null);
  }

  public UInt64 getUllVal() {
    return (UInt64) bindMember(VarType.VT_UI8, null);
  }

  public Int getIntVal() {
    return (Int) bindMember(VarType.VT_INT, null);
  }

  public UInt getUintVal() {
    return (UInt) bindMember(VarType.VT_UINT, null);
  }

  public Pointer getPdecVal() {
    return (Pointer) bindMember(VarType.VT_BYREF | VarType.VT_DECIMAL, null);
  }

  public Pointer getPcVal() {
    return (Pointer) bindMember(VarType.VT_BYREF | VarType.VT_I1, null);
  }

  public Pointer getPuiVal() {
    return (Pointer) bindMember(VarType.VT_BYREF | VarType.VT_UI2, null);
  }

  public Pointer getPulVal() {
    return (Pointer) bindMember(VarType.VT_BYREF | VarType.VT_UI4, null);
  }

  public Pointer getPullVal() {
    return (Pointer) bindMember(VarType.VT_BYREF | VarType.VT_UI8, null);
  }

  public Pointer getPintVal() {
    return (Pointer) bindMember(VarType.VT_BYREF | VarType.VT_INT, null);
  }

  public Pointer getPuintVal() {
    return (Pointer) bindMember(VarType.VT_BYREF | VarType.VT_UINT, null);
  }

  /**
   * Makes the void pointer the active member without changing `vt` or `lastFactory`.
   */
  public Pointer.Void getByref() {
    setActiveMember(ensureVoidPointer());
    return ensureVoidPointer();
  }

  /**
   * Returns only the record's data pointer; the second pointer stays inside the RecordStructure
   * member.
   */
  public Pointer.Void getPvRecord() {
    setActiveMember(ensureRecord());
    return ensureRecord().voidPointer;
  }


  /**
   * Returns null for a type with no registered factory, and VT_EMPTY's factory also yields null,
   * so callers must handle a missing member.
   */
  private Parameter createMember(int varType, Class elementType) {
    ValueFactory factory;
    if ((factory = findFactory(varType)) != null) {
      Parameter p = factory.create(elementType);
      return p;
    } else {
      return null;
    }
  }

  /**
   * Registers each type twice, once as given and once with VT_BYREF. The by-reference factory
   * wraps a fresh inner value in a Pointer, so VT_I4 gives Int32 and VT_BYREF|VT_I4 gives
   * Pointer(Int32).
   */
  private static void registerFactory(int varType, final ValueFactory factory) {
    factories.put(new Integer(varType), factory);
    factories.put(new Integer(VarType.VT_BYREF | varType), new ValueFactory() {
      public Parameter create(Class elementClass) {
        return new Pointer(factory.create(elementClass));
      }
    });
  }

  /**
   * Filled only by the static block below; looked up by `findFactory` with the masked type.
   */
  private static Map factories;

  static {
    registerType(short.class, VarType.VT_I2);
    registerType(Short.class, VarType.VT_I2);
    registerType(int.class, VarType.VT_I4);
    registerType(Integer.class, VarType.VT_I4);
    registerType(long.class, VarType.VT_I8);
    registerType(Long.class, VarType.VT_I8);
    registerType(byte.class, VarType.VT_I1);
    registerType(Byte.class, VarType.VT_I1);
    registerType(char.class, VarType.VT_I2);
    registerType(Character.class, VarType.VT_I2);
    registerType(float.class, VarType.VT_R4);
    registerType(Float.class, VarType.VT_R4);
    registerType(double.class, VarType.VT_R8);
    registerType(Double.class, VarType.VT_R8);
    registerType(boolean.class, VarType.VT_BOOL);
    registerType(Boolean.class, VarType.VT_BOOL);
    registerType(String.class, VarType.VT_BSTR);
    registerType(Date.class, VarType.VT_DATE);
    registerType(Pointer.Void.class, VarType.VT_EMPTY);
    registerType(IUnknown.class, VarType.VT_UNKNOWN);
    registerType(IUnknownImpl.class, VarType.VT_UNKNOWN);
    registerType(IDispatch.class, VarType.VT_DISPATCH);
    registerType(DispatchImpl.class, VarType.VT_DISPATCH);
    registerType(BStr.class, VarType.VT_BSTR);
    registerType(OleStringValue.class, VarType.VT_LPWSTR);
    registerType(Currency.class, VarType.VT_CY);
    registerType(SCode.class, VarType.VT_ERROR);
    registerType(Decimal.class, VarType.VT_DECIMAL);
    registerType(Variant.class, VarType.VT_VARIANT);
    registerType(DateValue.class, VarType.VT_DATE);
    registerType(VariantBool.class, VarType.VT_BOOL);

    registerType(Int.class, VarType.VT_INT);
    registerType(LongInt.class, VarType.VT_I4);
    registerType(ULongInt.class, VarType.VT_UI4);
    registerType(UInt.class, VarType.VT_UINT);

    registerType(Int32.class, VarType.VT_I4);
    registerType(UInt32.class, VarType.VT_UI4);
    registerType(Int64.class, VarType.VT_I8);
    registerType(UInt64.class, VarType.VT_UI8);

    registerType(Int16.class, VarType.VT_I2);
    registerType(UInt16.class, VarType.VT_UI2);

    registerType(Int8.class, VarType.VT_I1);
    registerType(UInt8.class, VarType.VT_UI1);

    registerType(SingleFloat.class, VarType.VT_R4);
    registerType(DoubleFloat.class, VarType.VT_R8);
    registerType(Decimal.class, VarType.VT_DECIMAL);

    registerType(Structure.class, VarType.VT_RECORD);
    registerType(SafeArray.class, VarType.VT_ARRAY);

    registerType(Char.class, VarType.VT_UI1);
    registerType(WideChar.class, VarType.VT_UI2);
    registerType(HResult.class, VarType.VT_HRESULT);
    
    // Created after the `registerType` calls because those touch only the class maps; every
    // `registerFactory` call below needs it.
    factories = new HashMap();

    registerFactory(VarType.VT_EMPTY, new ValueFactory() {
      public Parameter create(Class elementClass) {
        return null;
      }
    });
    registerFactory(VarType.VT_DECIMAL, new ValueFactory() {
      public Parameter create(Class elementClass) {
        return new Decimal();
      }
    });
    registerFactory(VarType.VT_I8, new ValueFactory() {
      public Parameter create(Class elementClass) {
        return new Int64();
      }
    });
    registerFactory(VarType.VT_I4, new ValueFactory() {
      public Parameter create(Class elementClass) {
        return new Int32();
      }
    });
    registerFactory(VarType.VT_UI1, new ValueFactory() {
      public Parameter create(Class elementClass) {
        return new UInt8();
      }
    });
    registerFactory(VarType.VT_I2, new ValueFactory() {
      public Parameter create(Class elementClass) {
        return new Int16();
      }
    });
    registerFactory(VarType.VT_R4, new ValueFactory() {
      public Parameter create(Class elementClass) {
        return new SingleFloat();
      }
    });
    registerFactory(VarType.VT_R8, new ValueFactory() {
      public Parameter create(Class elementClass) {
        return new DoubleFloat();
      }
    });
    registerFactory(VarType.VT_BOOL, new ValueFactory() {
      public Parameter create(Class elementClass) {
        return new VariantBool();
      }
    });
    registerFactory(VarType.VT_ERROR, new ValueFactory() {
      public Parameter create(Class elementClass) {
        return new SCode();
      }
    });
    registerFactory(VarType.VT_CY, new ValueFactory() {
      public Parameter create(Class elementClass) {
        return new Currency();
      }
    });
    registerFactory(VarType.VT_DATE, new ValueFactory() {
      public Parameter create(Class elementClass) {
        return new DateValue();
      }
    });
    registerFactory(VarType.VT_BSTR, new ValueFactory() {
      public Parameter create(Class elementClass) {
        return new BStr();
      }
    });
    registerFactory(VarType.VT_UNKNOWN, new ValueFactory() {
      public Parameter create(Class elementClass) {
        return new IUnknownImpl();
      }
    });
    registerFactory(VarType.VT_DISPATCH, new ValueFactory() {
      public Parameter create(Class elementClass) {
        return new DispatchImpl();
      }
    });
    // Shared by VT_ARRAY and VT_VECTOR. A null element class uses the default SafeArray
    // constructor.
    final ValueFactory safeArrayFactory = new ValueFactory() {
      public Parameter create(Class elementClass) {
        if (elementClass == null) {
          return new SafeArray();
        } else {
          return new SafeArray(elementClass);
        }
      }
    };
    registerFactory(VarType.VT_ARRAY, safeArrayFactory);
    registerFactory(VarType.VT_VECTOR, safeArrayFactory);

    registerFactory(VarType.VT_I1, new ValueFactory() {
      public Parameter create(Class elementClass) {
        return new Int8();
      }
    });
    registerFactory(VarType.VT_UI2, new ValueFactory() {
      public Parameter create(Class elementClass) {
        return new UInt16();
      }
    });
    registerFactory(VarType.VT_UI4, new ValueFactory() {
      public Parameter create(Class elementClass) {
        return new UInt32();
      }
    });
    registerFactory(VarType.VT_UI8, new ValueFactory() {
      public Parameter create(Class elementClass) {
        return new UInt64();
      }
    });
    registerFactory(VarType.VT_INT, new ValueFactory() {
      public Parameter create(Class elementClass) {
        return new Int();
      }
    });
    registerFactory(VarType.VT_UINT, new ValueFactory() {
      public Parameter create(Class elementClass) {
        return new UInt();
      }
    });

    registerFactory(VarType.VT_VARIANT, new ValueFactory() {
      public Parameter create(Class elementClass) {
        return new Variant();
      }
    });
  }

  /**
   * An 8-byte header holding the 2-byte type tag, followed by 8 bytes of value on 32-bit or 16 on
   * x64: 16 or 24 bytes in all.
   */
  public static final int LENGTH = 8 + (PlatformContext.isX64() ? 16 : 8);

  public int getAlignmentRequirement() {
    return LENGTH;
  }

  public int getLength() {
    return LENGTH;
  }

  /**
   * Serialises the whole structure, tag plus member, via `toByteArray` and copies exactly LENGTH
   * bytes.
   */
  public void push(DataBuffer buffer, int offset, boolean bigEndian) throws MemoryAccessViolationException {
    buffer.writeByteArray(offset, toByteArray(this), 0, getLength());
  }

  public void pop(DataBuffer buffer, int offset, boolean bigEndian) throws MemoryAccessViolationException {
    read(buffer.readByteArray(offset, getLength()), 0);
  }

  /**
   * The tag is written first so that a DECIMAL member, written from offset 2, sits after it.
   */
  public void write(DataBuffer buffer, int offset, boolean bigEndian) throws MemoryAccessViolationException {
    int varType = (int) vt.getValue();
    buffer.writeShort(offset, (short) varType);
    writeMember(buffer, offset, bigEndian, varType, member);
  }

  /**
   * Static so `bindMember` and the setters can flush a member under a type other than the current
   * tag. A null member writes nothing and leaves the value bytes as they were.
   */
  private static void writeMember(DataBuffer dataBuffer, int offset, boolean bigEndian, int varType, Parameter member) {
    if (varType == VarType.VT_DECIMAL && member != null) {
      // DECIMAL occupies the whole VARIANT except the vt field
      byte[] bytes = toByteArray(member);
      // Skips the member image's first two bytes so the tag just written at the offset is not
      // overwritten.
      dataBuffer.writeByteArray(offset + 2, bytes, 2, bytes.length - 2);
    } else {
      if (member != null) {
        member.write(dataBuffer, offset + 8, bigEndian);
      }
    }
  }

  public void read(DataBuffer buffer, int offset, boolean bigEndian) throws MemoryAccessViolationException {
    // Masks to an unsigned 16-bit value so the tag is always in 0 to 65535 before lookup.
    int varType = buffer.readShort(offset) & 0xFFFF;
    selectType(varType);
    if (this.member != null) {
      readMember(buffer, offset, bigEndian, varType, member);
    }
  }

  /**
   * Rebuilds the member only when the factory changes. Going from VT_ARRAY|VT_I4 to
   * VT_ARRAY|VT_BSTR keeps the same SafeArray, while VT_I4 to VT_BYREF|VT_I4 creates a new
   * Pointer.
   */
  private void selectType(int varType) {
    vt.setValue(varType);
    ValueFactory factory = findFactory(varType);
    if (lastFactory != factory) {
      member = createMember(varType, null);
      lastFactory = factory;
    }
  }

  /**
   * With no buffer attached, nothing is read.
   */
  private static void readMember(DataBuffer dataBuffer, int offset, boolean bigEndian, int varType, Parameter member) {
    if (dataBuffer != null) {
      if (varType == VarType.VT_DECIMAL) {
        // The image's first two bytes stay zero; the rest comes from the buffer, which is how
        // DECIMAL overlaps everything but the tag.
        byte[] bytes = new byte[member.getLength()];
        dataBuffer.readByteArray(offset + 2, bytes, 2, bytes.length - 2);
        member.read(bytes, 0);
      } else {
        if (member != null) {
          member.read(dataBuffer, offset + 8, bigEndian);
        }
      }
    }
  }

  /**
   * After the base class handling, reads the tag and member or writes them back, depending on the
   * direction.
   */
  public void acceptIOPerformer(IOPerformer ioPerformer, DataBuffer buffer, int offset, boolean isReading, boolean isDirect) {
    super.acceptIOPerformer(ioPerformer, buffer, offset, isReading, isDirect);
    if (isReading) {
      read(buffer, offset, isDirect);
    } else {
      write(buffer, offset, isDirect);
    }
  }

  public void setActiveMember(Parameter p) {
    setActiveMember(p, member != p);
  }

  /**
   * Replaces the member with `p` and does not change `vt` or `lastFactory`.
   */
  public void setActiveMember(Parameter p, boolean performCopy) {
    member = p;
  }

  public Parameter getActiveMember() {
    return member;
  }

  /**
   * Only the single active member is exposed, through `getActiveMember`.
   */
  public Parameter[] getMembers() {
    throw new UnsupportedOperationException("Method getMembers() is not supported");
  }

  /**
   * Passing VT_ERROR with this code is the COM convention for an omitted optional argument.
   */
  public static Variant createUnspecifiedParameter() {
    Variant v = new Variant();
    // DISP_E_PARAMNOTFOUND
    v.setValue(new SCode(-2147352572), VarType.VT_ERROR);
    return v;
  }

  private static final class RecordStructure extends Structure {
    private Pointer.Void voidPointer;
    private Pointer unknownPointer;

    public RecordStructure() {
      voidPointer = new Pointer.Void();
      unknownPointer = new Pointer(new IUnknownImpl());

      Parameter[] macroParameters =
          new Parameter[]{
              voidPointer, unknownPointer};
      init(macroParameters, (short) 8);
    }
  }

  /**
   * Allocates its own LENGTH-byte buffer at offset 0. A null `lastFactory` makes the first
   * `selectType` or `bindMember` always build a member.
   */
  public Variant() {
    super(DataBufferFactory.getInstance().createArrayBuffer(new byte[LENGTH]), 0);
    vt.setValue(VarType.VT_EMPTY);
    lastFactory = null;
  }

  public Variant(Variant variant) {
    this();
    initBy(variant);
  }

  public Variant(long lValue) {
    this();
    setValue(lValue);
  }

  public Variant(int iValue) {
    this();
    setValue(iValue);
  }

  public Variant(double dValue) {
    this();
    setValue(dValue);
  }

  public Variant(float fValue) {
    this();
    setValue(fValue);
  }

  public Variant(boolean boolValue) {
    this();
    setValue(boolValue);
  }

  public Variant(Object value) {
    this();
    setValue(value);
  }

  public Variant(SafeArray safeArray) {
    this();
    setSafeArray(safeArray);
  }

  /**
   * Keeps the caller's VarType object itself, so later changes to it also change this variant's
   * tag. No member is created here.
   */
  public Variant(VarType vt) {
    this();
    this.vt = vt;
  }

  /**
   * The source is flushed to its buffer, then its raw bytes are copied, so pointer fields such as
   * a BSTR or interface pointer are copied as-is. Clearing `member` forces the next getter to
   * re-read the copied bytes. An empty source copies only the tag.
   */
  public void initBy(Variant variant) {
    long vt = variant.getVt().getValue();
    this.getVt().setValue(vt);
    if (vt != VarType.VT_EMPTY) {
      variant.write(variant.getDataBuffer(), variant.getDataBufferOffset(), false);
      byte[] bytes = variant.getDataBuffer().readByteArray(variant.getDataBufferOffset(), LENGTH);
      getDataBuffer().writeByteArray(getDataBufferOffset(), bytes);
      member = null;
    }
  }

  public Object clone() {
    return new Variant(this);
  }

  public VarType getVt() {
    return vt;
  }

  /**
   * Binds the array view using the current tag as element type. ORing VT_ARRAY onto a tag that
   * already has it changes nothing.
   */
  public Pointer.Void getParray() {
    Pointer.Void pp = new Pointer.Void();
    pp.setValue(getParray(getVt()).getAddress());
    return pp;
  }

  public Pointer getPparray() {
    return getPparray(getVt());
  }

  public Decimal getDecVal() {
    return (Decimal) bindMember(VarType.VT_DECIMAL, null);
  }

  /**
   * Switches the member to match `vt` first, then lets the writer for direct values or the
   * by-reference setter store the value.
   */
  public void setValue(Object value, int vt) {
    selectType(vt);
    if (!VarType.isByRef(vt)) {
      if (this.valueSetter == null) {
        this.valueSetter = new VariantWriter(this);
      }
      valueSetter.setValue(vt, value);
    } else {
      if (refValueSetter == null) {
        refValueSetter = new VariantRefSetter(this);
      }
      refValueSetter.setReferenceValue(vt, value);
    }
  }

  /**
   * The primitive overloads box their argument and go through type lookup: long gives VT_I8, int
   * VT_I4, double VT_R8, float VT_R4, boolean VT_BOOL.
   */
  public void setValue(long lValue) {
    setValue(new Long(lValue));
  }

  public void setValue(int iValue) {
    setValue(new Integer(iValue));
  }

  public void setValue(double dValue) {
    setValue(new Double(dValue));
  }

  public void setValue(float fValue) {
    setValue(new Float(fValue));
  }

  public void setValue(boolean boolValue) {
    setValue(new Boolean(boolValue));
  }

  /**
   * A null value only sets the tag to VT_EMPTY; the member and buffer bytes are left as they were.
   */
  public void setValue(Object value) {
    if (value != null) {
      int vt;
      boolean isByRef = false;
      // A Pointer stores its target by reference, and a Pointer with no target is rejected.
      if (value instanceof Pointer) {
        Parameter referencedObject = ((Pointer) value).getReferencedObject();
        if (referencedObject == null) {
          throw new IllegalArgumentException();
        }
        // Structures other than Currency are stored as a by-reference record: the pointer is cast
        // onto the record's data pointer and the tag set without going through the writers.
        if ((referencedObject instanceof Structure) && !(referencedObject instanceof Currency)) {
          ((Pointer) value).castTo(getPvRecord());
          selectType(VarType.VT_RECORD | VarType.VT_BYREF);
          return;
        }
        value = referencedObject;
        isByRef = true;
      }
      if ((vt = getVariantType(value.getClass())) != -1) {
        // A java.util.Date is converted to a DateValue before writing.
        if (vt == VarType.VT_DATE && value instanceof Date) {
          value = new DateValue((Date) value);
        }
        // Only by-reference arrays get their element type added here. A Pointer to an Int32
        // SafeArray becomes VT_ARRAY|VT_I4|VT_BYREF.
        if (value instanceof SafeArray && isByRef) {
          vt |= ((SafeArray) value).getVarType();
        }
        if (isByRef) {
          vt |= VarType.VT_BYREF;
        }
        setValue(value, vt);
      } else {
        throw new IllegalArgumentException("Unable to find appropriate variant type for the given parameter: " + value);
      }
    } else {
      vt.setValue((long) VarType.VT_EMPTY);
    }
  }

  /**
   * Chooses between the direct reader and the by-reference reader from the tag's VT_BYREF flag.
   */
  public Object getValue() {
    int vt;
    if (!VarType.isByRef(vt = (int) this.vt.getValue())) {
      if (valueGetter == null) {
        valueGetter = new ValueGetter(this);
      }
      return valueGetter.getValueForType(vt);
    } else {
      if (refValueGetter == null) {
        refValueGetter = new VariantRefReader(this);
      }
      return refValueGetter.getValue(vt);
    }
  }

  /**
   * Writes both directions at once, keeping the two maps in step.
   */
  private static void registerType(Class aClass, int varType) {
    classToVarType.put(aClass, new Integer(varType));
    varTypeToClass.put(new Integer(varType), aClass);
  }

  /**
   * Looks up an exact class first. Classes derived from AbstractComInt resolve to VT_I4; any other
   * unknown class takes the type of a registered supertype or interface. Each result is cached
   * through `registerType`, which also repoints `varTypeToClass` for that type.
   */
  public static int getVariantType(Class aClass) {
    if (aClass != null) {
      Integer vt = (Integer) classToVarType.get(aClass);
      if (vt == null) {
        if (AbstractComInt.class.isAssignableFrom(aClass)) {
          registerType(aClass, VarType.VT_I4);
          return VarType.VT_I4;
        }
        synchronized (classToVarType) {
          // When several registered classes fit, the HashMap's iteration order decides which type
          // is used.
          for (Iterator it = classToVarType.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            Class c = (Class) entry.getKey();
            if (c.isAssignableFrom(aClass)) {
              int variantType = ((Integer) entry.getValue()).intValue();
              // A class implementing IDispatch may match the IUnknown entry first; this upgrades
              // it to VT_DISPATCH.
              if (variantType == VarType.VT_UNKNOWN &&
                  (IDispatch.class.isAssignableFrom(aClass) || DispatchImpl.class.isAssignableFrom(aClass))) {
                variantType = VarType.VT_DISPATCH;
              }
              registerType(aClass, variantType);
              return variantType;
            }
          }
        }
      } else {
        return vt.intValue();
      }
    }
    return UNSUPPORTED_TYPE;
  }

  /**
   * Returns the class that `varTypeToClass` maps the type to, or null after logging when the type
   * is unregistered.
   */
  public static Class getElementType(VarType type) {
    Class elementType = (Class)varTypeToClass.get(new Integer((int)type.getValue()));
    if(elementType == null) {
      // Scans for a class registered under the same type, stopping at the first one that is a
      // Parameter.
      for(Iterator it = classToVarType.entrySet().iterator(); it.hasNext();) {
        Map.Entry entry = (Map.Entry)it.next();
        Integer value = ((Integer)entry.getValue());
        if(value.intValue() == (int)type.getValue()) {
          elementType = (Class)entry.getKey();
          if(Parameter.class.isAssignableFrom(elementType)) {
            break;
          }
        }
      }
    }
    if(elementType == null) {
      logger.debug("Unsupported Variant Type. VarType - " + type.getValue());
    }
    return elementType;
  }

  /**
   * Strips the array, vector and by-reference flags before the lookup. VT_ARRAY|VT_I4 gives VT_I4
   * and so Int32, unless a later registration replaced it.
   */
  public static Class getPrimitiveElementType(VarType type) {
    FlagSet flags = new FlagSet(type.getValue());
    flags.remove(VarType.VT_ARRAY);
    flags.remove(VarType.VT_VECTOR);
    flags.remove(VarType.VT_BYREF);
    return getElementType(new VarType((int)flags.getFlags()));
  }

  /**
   * An absent or null-handle array yields a fresh empty SafeArray tagged as plain VT_ARRAY. The
   * member is flushed to the buffer immediately and `lastFactory` is set, so later array getters
   * reuse it.
   */
  public void setSafeArray(SafeArray safeArray) {
    int type = (safeArray != null && !safeArray.isNull()) ? (VarType.VT_ARRAY | safeArray.getVarType()) : VarType.VT_ARRAY;
    Parameter member = (safeArray != null && !safeArray.isNull()) ? safeArray : createMember(type, null);
    lastFactory = findFactory(type);
    this.member = member;
    writeMember(getDataBuffer(), getDataBufferOffset(), false, type, member);
    getVt().setValue(type);
  }

  /**
   * Same pattern as `setSafeArray`: an absent or null-handle BStr is replaced by a fresh one, and
   * the tag becomes VT_BSTR either way.
   */
  public void setBStr(BStr bstrValue) {
    Parameter member = (bstrValue != null && !bstrValue.isNull()) ? bstrValue : createMember(VarType.VT_BSTR, null);
    lastFactory = findFactory(VarType.VT_BSTR);
    this.member = member;
    writeMember(getDataBuffer(), getDataBufferOffset(), false, VarType.VT_BSTR, member);
    getVt().setValue(VarType.VT_BSTR);
  }

  public SafeArray getSafeArray() {
    return getSafeArray(null);
  }

  /**
   * For a by-reference tag the Pointer member is dereferenced; otherwise the array view is bound
   * using the current tag.
   */
  public SafeArray getSafeArray(Class nativeElementType) {
    SafeArray array;
    if (!VarType.isByRef((int) vt.getValue())) {
      array = getParray(new VarType(vt), nativeElementType);
    } else {
      array = (SafeArray) getPparray(new VarType(vt), nativeElementType).getReferencedObject();
    }
    return array;
  }

  /**
   * Calls `getValue`, which may create the reader helpers as a side effect.
   */
  public String getDebugInfo() {
    return "Variant: [vt = " + vt + ", value = " + getValue() + "]";
  }

  /**
   * Frees nothing; the buffer belongs to this object and the member is not released here.
   */
  public void release() {
  }

  public void setAutoDelete(boolean b) {
  }

  /**
   * Always reports true; `setAutoDelete` above has no effect on it.
   */
  public boolean isAutoDelete() {
    return true;
  }

  public int getFirstMemberSize() {
    return LENGTH;
  }

  /**
   * Returns this instance when a Variant is requested. Otherwise it converts `getValue`'s result
   * to the required type and returns it unchanged if no branch matches the type.
   */
  public Object toObject(Class requiredType) {
    Object value;
    if (Variant.class.equals(requiredType)) {
      return this;
    }
    value = getValue();
    // Checked first, so Int and UInt take the IntegerParameter-constructor route and never reach
    // the branches below. If construction fails, the error is logged and the unconverted value is
    // returned.
    if (Int.class.isAssignableFrom(requiredType) ||
        UInt.class.isAssignableFrom(requiredType)) {
      try {
        value = requiredType.getConstructor(new Class[]{IntegerParameter.class}).newInstance(new Object[]{value});
      } catch (Exception e) {
        logger.error(e);
      }
    } else if (value instanceof IUnknown && IUnknownImpl.class.isAssignableFrom(requiredType)) {
      // A null interface pointer yields null rather than a wrapper.
      if (((IUnknown) value).isNull()) {
        return null;
      }
      try {
        Constructor constructor = requiredType.getConstructor(new Class[]{IUnknown.class});
        Object pUnknown = value;
        // After wrapping, the original stops auto-deleting and is released once, which leaves the
        // wrapper to manage the interface.
        value = constructor.newInstance(new Object[]{pUnknown});
        ((IUnknown) pUnknown).setAutoDelete(false);
        ((IUnknown) pUnknown).release();
      } catch (Exception e) {
        // Only a ComException thrown directly, for example by `release`, is rethrown. Reflection
        // wraps constructor exceptions, so those are logged and the original value is returned.
        if (e instanceof ComException) {
          throw (ComException) e;
        }
        logger.error(e);
      }
    } else if (IntegerParameter.class.isAssignableFrom(requiredType)) {
      if (value instanceof IntegerParameter) {
        if (!value.getClass().equals(requiredType)) {
          // A same-class value is returned as is. Otherwise it is rebuilt through the class's long
          // constructor, such as an Int32 value turned into an Int64.
          value = createInstance(requiredType, Long.TYPE, new Long(((IntegerParameter) value).getValue()));
        }
      } else {
        throw new IllegalArgumentException("Object '" + value + "' cannot be converted to the type: " + requiredType);
      }
    } else if (FloatParameter.class.isAssignableFrom(requiredType)) {
      if (value instanceof FloatParameter) {
        if (!value.getClass().equals(requiredType)) {
          value = createInstance(requiredType, Double.TYPE, new Double(((FloatParameter) value).getValue()));
        }
      } else {
        throw new IllegalArgumentException("Object '" + value + "' cannot be converted to the type: " + requiredType);
      }
    } else if (StringParameter.class.isAssignableFrom(requiredType)) {
      if (value instanceof StringParameter) {
        if (!value.getClass().equals(requiredType)) {
          value = createInstance(requiredType, String.class, ((StringParameter) value).getValue());
        }
      } else {
        throw new IllegalArgumentException("Object '" + value + "' cannot be converted to the type: " + requiredType);
      }
    } else if (String.class.equals(requiredType)) {
      if (value instanceof StringParameter) {
        value = ((StringParameter) value).getValue();
      } else {
        throw new IllegalArgumentException("Object '" + value + "' cannot be converted to the type: " + requiredType);
      }
    } else if (Integer.TYPE.equals(requiredType) || Integer.class.equals(requiredType)) {
      if (value instanceof IntegerParameter) {
        // Narrows to int, so a 64-bit value of 4294967297 becomes 1.
        value = new Integer((int) ((IntegerParameter) value).getValue());
      } else {
        throw new IllegalArgumentException("Object '" + value + "' cannot be converted to the type: " + requiredType);
      }
    } else if (Long.TYPE.equals(requiredType) || Long.class.equals(requiredType)) {
      if (value instanceof IntegerParameter) {
        value = new Long(((IntegerParameter) value).getValue());
      } else {
        throw new IllegalArgumentException("Object '" + value + "' cannot be converted to the type: " + requiredType);
      }
    } else if (Double.TYPE.equals(requiredType) || Double.class.equals(requiredType)) {
      if (value instanceof FloatParameter) {
        value = new Double(((FloatParameter) value).getValue());
      } else {
        throw new IllegalArgumentException("Object '" + value + "' cannot be converted to the type: " + requiredType);
      }
    } else if (Float.TYPE.equals(requiredType) || Float.class.equals(requiredType)) {
      if (value instanceof FloatParameter) {
        // Narrows the double to float, which may lose precision.
        value = new Float(((FloatParameter) value).getValue());
      } else {
        throw new IllegalArgumentException("Object '" + value + "' cannot be converted to the type: " + requiredType);
      }
    }
    return value;
  }

  /**
   * Needs a public constructor taking exactly `argumentType`. Any failure is logged and rethrown
   * as a RuntimeException.
   */
  private static Object createInstance(Class type, Class argumentType, Object argument) {
    try {
      Constructor c = type.getConstructor(new Class[]{argumentType});
      return c.newInstance(new Object[]{argument});
    } catch (Exception e) {
      logger.error("Cannot create instance of required type : " + type);
      throw new RuntimeException(e);
    }
  }
}
