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
     * Writes value into the variant's union member chosen by vt. A value whose Java type does not
     * fit vt throws IllegalArgumentException. A vt that passes a group test but has no case below
     * returns without writing anything.
     */
    public final void setValue(int vt, Object value) {
        // Integer and floating types plus VT_BOOL take this branch; each case accepts either the
        // matching jniwrapper parameter or any Number or Boolean.
        if (isIntegerType(vt)) {
            Object arg = value;
            final int type = vt;
            VariantWriter writer = this;
            switch (type) {
                case VarType.VT_I2: // 2
                    if (arg instanceof IntegerParameter) {
                        writer.getVariant().getIVal().setValue(((IntegerParameter) arg).getValue());
                        return;
                    }
                    if (arg instanceof Number) {
                        // Number is narrowed with shortValue, so out-of-range input wraps; 40000
                        // is stored as -25536.
                        writer.getVariant().getIVal().setValue(((Number) arg).shortValue());
                        return;
                    }
                    throw new IllegalArgumentException();
                case VarType.VT_I4: // 3
                    if (arg instanceof IntegerParameter) {
                        writer.getVariant().getLVal().setValue(((IntegerParameter) arg).getValue());
                        return;
                    }
                    if (arg instanceof Number) {
                        writer.getVariant().getLVal().setValue(((Number) arg).intValue());
                        return;
                    }
                    throw new IllegalArgumentException();
                case VarType.VT_R4: // 4
                    if (arg instanceof AbstractFloat) {
                        writer.getVariant().getFltVal().setValue(((AbstractFloat) arg).getValue());
                        return;
                    }
                    if (arg instanceof Number) {
                        writer.getVariant().getFltVal().setValue(((Number) arg).floatValue());
                        return;
                    }
                    throw new IllegalArgumentException();
                case VarType.VT_R8: // 5
                    if (arg instanceof AbstractFloat) {
                        writer.getVariant().getDblVal().setValue(((AbstractFloat) arg).getValue());
                        return;
                    }
                    if (arg instanceof Number) {
                        writer.getVariant().getDblVal().setValue(((Number) arg).doubleValue());
                        return;
                    }
                    throw new IllegalArgumentException();
                case VarType.VT_BOOL: // 11
                    if (arg instanceof VariantBool) {
                        writer.getVariant().getBoolVal().setValue(((VariantBool) arg).getValue());
                        return;
                    }
                    if (arg instanceof Boolean) {
                        writer.getVariant().getBoolVal().setBoolean(((Boolean) arg).booleanValue());
                        return;
                    }
                    throw new IllegalArgumentException();
                case VarType.VT_I1: // 16
                    if (arg instanceof IntegerParameter) {
                        writer.getVariant().getCVal().setValue(((IntegerParameter) arg).getValue());
                        return;
                    }
                    if (arg instanceof Number) {
                        // byteValue wraps the same way; 200 is stored as -56.
                        writer.getVariant().getCVal().setValue(((Number) arg).byteValue());
                        return;
                    }
                    throw new IllegalArgumentException();
                case VarType.VT_UI1: // 17
                    if (arg instanceof IntegerParameter) {
                        writer.getVariant().getBVal().setValue(((IntegerParameter) arg).getValue());
                        return;
                    }
                    if (arg instanceof Number) {
                        // shortValue is passed on here, so a Number up to 32767 reaches the
                        // unsigned byte member unchanged.
                        writer.getVariant().getBVal().setValue(((Number) arg).shortValue());
                        return;
                    }
                    throw new IllegalArgumentException();
                case VarType.VT_UI2: // 18
                    if (arg instanceof IntegerParameter) {
                        writer.getVariant().getUiVal().setValue(((IntegerParameter) arg).getValue());
                        return;
                    }
                    if (arg instanceof Number) {
                        // intValue goes to the unsigned 16-bit member, so range handling is left
                        // to that member's setter.
                        writer.getVariant().getUiVal().setValue(((Number) arg).intValue());
                        return;
                    }
                    throw new IllegalArgumentException();
                case VarType.VT_UI4: // 19
                    if (arg instanceof IntegerParameter) {
                        writer.getVariant().getUlVal().setValue(((IntegerParameter) arg).getValue());
                        return;
                    }
                    if (arg instanceof Number) {
                        // longValue is used so that unsigned 32-bit values above Integer.MAX_VALUE
                        // are not sign-wrapped.
                        writer.getVariant().getUlVal().setValue(((Number) arg).longValue());
                        return;
                    }
                    throw new IllegalArgumentException();
                case VarType.VT_I8: // 20
                    if (arg instanceof IntegerParameter) {
                        writer.getVariant().getLlVal().setValue(((IntegerParameter) arg).getValue());
                        return;
                    }
                    if (arg instanceof Number) {
                        writer.getVariant().getLlVal().setValue(((Number) arg).longValue());
                        return;
                    }
                    throw new IllegalArgumentException();
                case VarType.VT_UI8: // 21
                    if (arg instanceof IntegerParameter) {
                        writer.getVariant().getUllVal().setValue(((IntegerParameter) arg).getValue());
                        return;
                    }
                    if (arg instanceof Number) {
                        // longValue carries at most 63 bits of magnitude, so a Number above
                        // Long.MAX_VALUE reaches the 64-bit unsigned member already truncated.
                        writer.getVariant().getUllVal().setValue(((Number) arg).longValue());
                        return;
                    }
                    throw new IllegalArgumentException();
                case VarType.VT_INT: // 22
                    if (arg instanceof IntegerParameter) {
                        writer.getVariant().getIntVal().setValue(((IntegerParameter) arg).getValue());
                        return;
                    }
                    if (arg instanceof Number) {
                        writer.getVariant().getIntVal().setValue(((Number) arg).longValue());
                        return;
                    }
                    throw new IllegalArgumentException();
                case VarType.VT_UINT: // 23
                    if (arg instanceof IntegerParameter) {
                        writer.getVariant().getUintVal().setValue(((IntegerParameter) arg).getValue());
                        return;
                    }
                    if (arg instanceof Number) {
                        writer.getVariant().getUintVal().setValue(((Number) arg).longValue());
                        return;
                    }
                    throw new IllegalArgumentException();
                default:
                    // Integer-group types with no case leave the variant untouched and raise no
                    // error.
                    return;
            }
        } else if (isArrayType(vt)) {
            // The cast throws ClassCastException, not IllegalArgumentException, when an array type
            // is given a value that is not a SafeArray.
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
                Object arg = value;
                final int type = vt;
                VariantWriter writer = this;
                switch (type) {
                    case VarType.VT_CY: // 6
                        if (arg instanceof Currency) {
                            writer.getVariant().getCiVal().setValue(((Currency) arg).getValue());
                            return;
                        }
                        if (arg instanceof Number) {
                            // A plain Number is stored as the raw 64-bit currency field, with no
                            // scaling applied.
                            writer.getVariant().getCiVal().setValue(((Number) arg).longValue());
                            return;
                        }
                        throw new IllegalArgumentException();
                    case VarType.VT_DATE: // 7
                        if (arg instanceof DateValue) {
                            writer.getVariant().getDate().setValue(((DateValue) arg).getValue());
                            return;
                        }
                        if (arg instanceof Number) {
                            // A Number is stored unchanged as the date's double value.
                            writer.getVariant().getDate().setValue(((Number) arg).doubleValue());
                            return;
                        }
                        throw new IllegalArgumentException();
                    case VarType.VT_BSTR: // 8
                        // A null value clears the string member rather than throwing; this is the
                        // only case that accepts null.
                        if (arg == null) {
                            writer.getVariant().getBstrVal().freeBStr();
                            return;
                        }
                        if (arg instanceof BStr) {
                            writer.getVariant().setBStr((BStr) arg);
                            return;
                        }
                        if (arg instanceof String) {
                            String s = (String) arg;
                            writer.getVariant().getBstrVal().setValue(s);
                            return;
                        }
                        if (arg instanceof OleStringValue) {
                            OleStringValue ole = (OleStringValue) arg;
                            writer.getVariant().getBstrVal().setValue(ole.getValue());
                            return;
                        }
                        throw new IllegalArgumentException();
                    case VarType.VT_DISPATCH: // 9
                        // Only DispatchImpl instances are accepted, so the null test inside can
                        // only hit an object whose isNull is true, never a null reference. The
                        // interface pointer is moved through a void pointer into the variant's own
                        // dispatch member.
                        if (arg instanceof DispatchImpl) {
                            if (arg == null || ((IDispatch) arg).isNull()) {
                                writer.getVariant().getPdispVal().setNull();
                                return;
                            } else {
                                Pointer.Void pdispVal = new Pointer.Void();
                                ((DispatchImpl) arg).asVoidPointer(pdispVal);
                                ((DispatchImpl) writer.getVariant().getPdispVal()).fromVoidPointer(pdispVal);
                                return;
                            }
                        }
                        throw new IllegalArgumentException();
                    case VarType.VT_ERROR: // 10
                        if (arg instanceof SCode) {
                            writer.getVariant().getScode().setValue(((SCode) arg).getValue());
                            return;
                        }
                        if (arg instanceof Number) {
                            writer.getVariant().getScode().setValue(((Number) arg).intValue());
                            return;
                        }
                        throw new IllegalArgumentException();
                    case VarType.VT_UNKNOWN: // 13
                        // Same rule as VT_DISPATCH: only IUnknownImpl is accepted, and the pointer
                        // is moved through a void pointer.
                        if (arg instanceof IUnknownImpl) {
                            if (arg == null || ((IUnknown) arg).isNull()) {
                                writer.getVariant().getPunkVal().setNull();
                                return;
                            } else {
                                Pointer.Void unk = new Pointer.Void();
                                ((IUnknownImpl) arg).asVoidPointer(unk);
                                ((IUnknownImpl) writer.getVariant().getPunkVal()).fromVoidPointer(unk);
                                return;
                            }
                        }
                        throw new IllegalArgumentException();
                    case VarType.VT_RECORD: // 36
                        if (arg instanceof Structure) {
                            // The variant's record pointer is cast to the address of the given
                            // Structure, so that structure must stay in place while the variant
                            // uses it.
                            new Pointer((Parameter) arg).castTo(writer.getVariant().getPvRecord());
                            return;
                        }
                        throw new IllegalArgumentException();
                    default:
                        return;
                }
            } else if (isDecimalType(vt)) {
                Object arg = value;
                VariantWriter writer = this;
                if (arg instanceof Decimal) {
                    Decimal decimal = (Decimal) arg;
                    Decimal target = writer.getVariant().getDecVal();
                    // Copies the fields one by one into the variant's own Decimal instead of
                    // replacing it.
                    target.setScale(decimal.getScale());
                    target.setSign(decimal.getSign());
                    target.setHighBits(decimal.getHighBits());
                    target.setLowBits(decimal.getLowBits());
                    target.setMidBits(decimal.getMidBits());
                } else {
                    throw new IllegalArgumentException();
                }
            } else {
                throw new IllegalArgumentException();
            }
        }
    }
}
