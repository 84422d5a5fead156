/*
 * Stores a Java value into the accessor's Variant, in the member chosen by a VARTYPE code.
 * setValue checks in order the types accepted by VariantAccessor's isIntegerType, then
 * isArrayType, then a fixed list of other COM types, and finally isDecimalType. For most types a
 * matching wrapper object has its raw value copied, while a plain Number, Boolean or String is
 * converted with the standard Java narrowing methods. A value of the wrong class raises
 * IllegalArgumentException, as does a vt that none of the tests accept.
 */
package com.teamdev.jxdesktop.win32.com.types;

import com.jniwrapper.AbstractFloat;
import com.jniwrapper.IntegerParameter;
import com.jniwrapper.Parameter;
import com.jniwrapper.Pointer;
import com.jniwrapper.Structure;
import com.teamdev.jxdesktop.win32.com.IDispatch;
import com.teamdev.jxdesktop.win32.com.IUnknown;
import com.teamdev.jxdesktop.win32.com.impl.DispatchImpl;
import com.teamdev.jxdesktop.win32.com.impl.IUnknownImpl;
import com.teamdev.jxdesktop.win32.ole.OleStringValue;

final class VariantWriter extends VariantAccessor {
    public VariantWriter(Variant variant) {
        super(variant);
    }

    /**
     * Each case returns right after writing, so reaching a throw means the value matched neither
     * accepted form; null matches no instanceof test and therefore throws, except for VT_BSTR and
     * array types.
     */
    public final void setValue(int vt, Object value) {
        if (isIntegerType(vt)) {
            switch (vt) {
                case VarType.VT_I2: // 2
                    if (value instanceof IntegerParameter) {
                        getVariant().getIVal().setValue(((IntegerParameter) value).getValue());
                        return;
                    }
                    // IntegerParameter values pass their full long to the field, while a Number is
                    // cut to 16 bits first, so 70000 becomes 4464.
                    if (value instanceof Number) {
                        getVariant().getIVal().setValue(((Number) value).shortValue());
                        return;
                    }
                    throw new IllegalArgumentException();
                case VarType.VT_I4: // 3
                    if (value instanceof IntegerParameter) {
                        getVariant().getLVal().setValue(((IntegerParameter) value).getValue());
                        return;
                    }
                    if (value instanceof Number) {
                        getVariant().getLVal().setValue(((Number) value).intValue());
                        return;
                    }
                    throw new IllegalArgumentException();
                // VT_R4 and VT_R8 are handled in this branch too; floating wrappers pass their
                // value, and a Number goes through floatValue, so 0.1d becomes the nearest float.
                case VarType.VT_R4: // 4
                    if (value instanceof AbstractFloat) {
                        getVariant().getFltVal().setValue(((AbstractFloat) value).getValue());
                        return;
                    }
                    if (value instanceof Number) {
                        getVariant().getFltVal().setValue(((Number) value).floatValue());
                        return;
                    }
                    throw new IllegalArgumentException();
                case VarType.VT_R8: // 5
                    if (value instanceof AbstractFloat) {
                        getVariant().getDblVal().setValue(((AbstractFloat) value).getValue());
                        return;
                    }
                    if (value instanceof Number) {
                        getVariant().getDblVal().setValue(((Number) value).doubleValue());
                        return;
                    }
                    throw new IllegalArgumentException();
                // A VariantBool copies its raw short, so a value such as 1 is kept as 1; a Boolean
                // becomes -1 or 0 through setBoolean.
                case VarType.VT_BOOL: // 11
                    if (value instanceof VariantBool) {
                        getVariant().getBoolVal().setValue(((VariantBool) value).getValue());
                        return;
                    }
                    if (value instanceof Boolean) {
                        getVariant().getBoolVal().setBoolean(((Boolean) value).booleanValue());
                        return;
                    }
                    throw new IllegalArgumentException();
                case VarType.VT_I1: // 16
                    if (value instanceof IntegerParameter) {
                        getVariant().getCVal().setValue(((IntegerParameter) value).getValue());
                        return;
                    }
                    // byteValue wraps, so 200 is stored as -56.
                    if (value instanceof Number) {
                        getVariant().getCVal().setValue(((Number) value).byteValue());
                        return;
                    }
                    throw new IllegalArgumentException();
                case VarType.VT_UI1: // 17
                    if (value instanceof IntegerParameter) {
                        getVariant().getBVal().setValue(((IntegerParameter) value).getValue());
                        return;
                    }
                    // shortValue is used rather than byteValue, so 200 arrives as 200 instead of
                    // -56; what a value above 255 becomes is up to the BVal field.
                    if (value instanceof Number) {
                        getVariant().getBVal().setValue(((Number) value).shortValue());
                        return;
                    }
                    throw new IllegalArgumentException();
                case VarType.VT_UI2: // 18
                    if (value instanceof IntegerParameter) {
                        getVariant().getUiVal().setValue(((IntegerParameter) value).getValue());
                        return;
                    }
                    // intValue keeps the full 0 to 65535 range, so 40000 is passed unchanged.
                    if (value instanceof Number) {
                        getVariant().getUiVal().setValue(((Number) value).intValue());
                        return;
                    }
                    throw new IllegalArgumentException();
                case VarType.VT_UI4: // 19
                    if (value instanceof IntegerParameter) {
                        getVariant().getUlVal().setValue(((IntegerParameter) value).getValue());
                        return;
                    }
                    // longValue passes unsigned 32-bit values such as 4000000000 without a sign
                    // change.
                    if (value instanceof Number) {
                        getVariant().getUlVal().setValue(((Number) value).longValue());
                        return;
                    }
                    throw new IllegalArgumentException();
                case VarType.VT_I8: // 20
                    if (value instanceof IntegerParameter) {
                        getVariant().getLlVal().setValue(((IntegerParameter) value).getValue());
                        return;
                    }
                    if (value instanceof Number) {
                        getVariant().getLlVal().setValue(((Number) value).longValue());
                        return;
                    }
                    throw new IllegalArgumentException();
                case VarType.VT_UI8: // 21
                    if (value instanceof IntegerParameter) {
                        getVariant().getUllVal().setValue(((IntegerParameter) value).getValue());
                        return;
                    }
                    // longValue is used, so a number above Long.MAX_VALUE arrives already wrapped
                    // to a negative long.
                    if (value instanceof Number) {
                        getVariant().getUllVal().setValue(((Number) value).longValue());
                        return;
                    }
                    throw new IllegalArgumentException();
                case VarType.VT_INT: // 22
                    if (value instanceof IntegerParameter) {
                        getVariant().getIntVal().setValue(((IntegerParameter) value).getValue());
                        return;
                    }
                    if (value instanceof Number) {
                        getVariant().getIntVal().setValue(((Number) value).longValue());
                        return;
                    }
                    throw new IllegalArgumentException();
                case VarType.VT_UINT: // 23
                    if (value instanceof IntegerParameter) {
                        getVariant().getUintVal().setValue(((IntegerParameter) value).getValue());
                        return;
                    }
                    if (value instanceof Number) {
                        getVariant().getUintVal().setValue(((Number) value).longValue());
                        return;
                    }
                    throw new IllegalArgumentException();
                // A vt that the integer test accepts but no case lists is ignored: nothing is
                // written and no exception is raised.
                default:
                    return;
            }
        } else if (isArrayType(vt)) {
            // The cast throws ClassCastException for a value that is not a SafeArray, while null
            // passes the cast and is handed to setSafeArray.
            getVariant().setSafeArray((SafeArray) value);
        } else {
            // The chained tests only check whether vt is one of the listed types; once flag is set
            // it stays set. VT_DECIMAL is in the list but is kept out of the switch, so a
            // VT_DECIMAL write goes on to the isDecimalType branch.
            boolean flag = false;
            if (flag || vt == VarType.VT_CY) {
                flag = true;
            }
            if (flag || vt == VarType.VT_DATE) {
                flag = true;
            }
            if (flag || vt == VarType.VT_BSTR) {
                flag = true;
            }
            if (flag || vt == VarType.VT_DISPATCH) {
                flag = true;
            }
            if (flag || vt == VarType.VT_ERROR) {
                flag = true;
            }
            if (flag || vt == VarType.VT_UNKNOWN) {
                flag = true;
            }
            if (flag || vt == VarType.VT_DECIMAL) {
                flag = true;
            }
            if (flag || vt == VarType.VT_RECORD) {
                flag = true;
            }
            if (flag && vt != VarType.VT_DECIMAL) {
                switch (vt) {
                    case VarType.VT_CY: // 6
                        if (value instanceof Currency) {
                            getVariant().getCiVal().setValue(((Currency) value).getValue());
                            return;
                        }
                        if (value instanceof Number) {
                            // The long goes in as the raw CY integer with no scaling, so passing 5
                            // stores 5, not 5 times 10000.
                            getVariant().getCiVal().setValue(((Number) value).longValue());
                            return;
                        }
                        throw new IllegalArgumentException();
                    case VarType.VT_DATE: // 7
                        if (value instanceof DateValue) {
                            getVariant().getDate().setValue(((DateValue) value).getValue());
                            return;
                        }
                        if (value instanceof Number) {
                            // A Number is taken as the raw OLE date double.
                            getVariant().getDate().setValue(((Number) value).doubleValue());
                            return;
                        }
                        throw new IllegalArgumentException();
                    case VarType.VT_BSTR: // 8
                        // null frees the variant's current string instead of raising an error.
                        if (value == null) {
                            getVariant().getBstrVal().freeBStr();
                            return;
                        }
                        if (value instanceof BStr) {
                            // A BStr object is handed to the variant whole, while String and
                            // OleStringValue values are written as text into the variant's
                            // existing BStr.
                            getVariant().setBStr((BStr) value);
                            return;
                        }
                        if (value instanceof String) {
                            String s = (String) value;
                            getVariant().getBstrVal().setValue(s);
                            return;
                        }
                        if (value instanceof OleStringValue) {
                            OleStringValue ole = (OleStringValue) value;
                            getVariant().getBstrVal().setValue(ole.getValue());
                            return;
                        }
                        throw new IllegalArgumentException();
                    case VarType.VT_DISPATCH: // 9
                        // Only DispatchImpl is accepted, so null or any other IDispatch throws. A
                        // null interface sets pdispVal to null; otherwise the raw interface
                        // pointer is moved through a void pointer into the variant's dispatch
                        // member, which is cast to DispatchImpl.
                        if (value instanceof DispatchImpl) {
                            if (value == null || ((IDispatch) value).isNull()) {
                                getVariant().getPdispVal().setNull();
                                return;
                            } else {
                                Pointer.Void pdispVal = new Pointer.Void();
                                ((DispatchImpl) value).asVoidPointer(pdispVal);
                                ((DispatchImpl) getVariant().getPdispVal()).fromVoidPointer(pdispVal);
                                return;
                            }
                        }
                        throw new IllegalArgumentException();
                    case VarType.VT_ERROR: // 10
                        if (value instanceof SCode) {
                            getVariant().getScode().setValue(((SCode) value).getValue());
                            return;
                        }
                        if (value instanceof Number) {
                            getVariant().getScode().setValue(((Number) value).intValue());
                            return;
                        }
                        throw new IllegalArgumentException();
                    case VarType.VT_UNKNOWN: // 13
                        // Works the same way as VT_DISPATCH, with IUnknownImpl and punkVal.
                        if (value instanceof IUnknownImpl) {
                            if (value == null || ((IUnknown) value).isNull()) {
                                getVariant().getPunkVal().setNull();
                                return;
                            } else {
                                Pointer.Void unk = new Pointer.Void();
                                ((IUnknownImpl) value).asVoidPointer(unk);
                                ((IUnknownImpl) getVariant().getPunkVal()).fromVoidPointer(unk);
                                return;
                            }
                        }
                        throw new IllegalArgumentException();
                    case VarType.VT_RECORD: // 36
                        if (value instanceof Structure) {
                            // The variant's pvRecord pointer is set by casting a new pointer to
                            // the given structure onto it.
                            new Pointer((Parameter) value).castTo(getVariant().getPvRecord());
                            return;
                        }
                        throw new IllegalArgumentException();
                    default:
                        return;
                }
            } else if (isDecimalType(vt)) {
                // Copies scale, sign and the three integer parts field by field; the target's
                // reserved word is left unchanged.
                if (value instanceof Decimal) {
                    Decimal decimal = (Decimal) value;
                    Decimal target = getVariant().getDecVal();
                    target.setScale(decimal.getScale());
                    target.setSign(decimal.getSign());
                    target.setHighBits(decimal.getHighBits());
                    target.setLowBits(decimal.getLowBits());
                    target.setMidBits(decimal.getMidBits());
                } else {
                    throw new IllegalArgumentException();
                }
            } else {
                // A vt outside all of the tests is rejected.
                throw new IllegalArgumentException();
            }
        }
    }
}
