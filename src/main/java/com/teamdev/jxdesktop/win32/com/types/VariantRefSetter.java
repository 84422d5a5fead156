/*
 * Writes a Java value into the pointer field of a by-reference variant that matches a COM type
 * code. setReferenceValue sorts the code into numeric, array, decimal or object groups with the
 * inherited classifiers and hands off to one private writer per group. Each writer follows the
 * same steps: null clears the pointer; any other value marks the pointer non-null and then either
 * replaces the referenced object with a matching native parameter or copies a plain Java value
 * into the object the pointer already refers to. A value of any other class throws
 * IllegalArgumentException.
 */
package com.teamdev.jxdesktop.win32.com.types;

import com.jniwrapper.AbstractFloat;
import com.jniwrapper.DoubleFloat;
import com.jniwrapper.Int16;
import com.jniwrapper.Int32;
import com.jniwrapper.Int64;
import com.jniwrapper.Int8;
import com.jniwrapper.IntegerParameter;
import com.jniwrapper.Parameter;
import com.jniwrapper.Pointer;
import com.jniwrapper.SingleFloat;
import com.jniwrapper.UInt;
import com.jniwrapper.UInt16;
import com.jniwrapper.UInt32;
import com.jniwrapper.UInt64;
import com.jniwrapper.UInt8;
import com.teamdev.jxdesktop.win32.com.impl.DispatchImpl;
import com.teamdev.jxdesktop.win32.com.impl.IUnknownImpl;
import com.teamdev.jxdesktop.win32.ole.OleStringValue;

final class VariantRefSetter extends VariantAccessor
{
    public VariantRefSetter(Variant variant)
    {
        super(variant);
    }

    /**
     * Set the specified @value as reference value.
     *
     * @param varType - variant type (vt) @value refers to.
     * @param value   - variant value.
     */
    public final void setReferenceValue(int varType, Object value)
    {
        // Groups are tried in this order and the first match wins; a code in none of the groups
        // throws IllegalArgumentException with no message.
        if(isIntegerType(varType)) {
            setReferenceNumberValue(varType, value);
        } else if(isArrayType(varType)) {
            // Only the array flag decides this branch; the rest of the code is not passed on, and
            // the value must be a SafeArray.
            setReferenceArrayValue(value);
        } else if(isDecimalType(varType)) {
            // checked before the object types, which include VT_DECIMAL as well
            setReferenceDecimalValue(value);
        } else if(isObjectType(varType)) {
            setReferenceObjectValue(varType, value);
        } else {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Called only from setReferenceValue after isIntegerType accepts the code, so the base type
     * always matches one of the cases below. Any IntegerParameter is stored as is, whatever its
     * width, and any AbstractFloat likewise for the float types; plain Java Numbers are narrowed
     * with the primitive conversion each case shows.
     */
    private void setReferenceNumberValue(int varType, Object value)
    {
        Pointer ptr;
        switch (getBaseType(varType)) {
            case VarType.VT_BOOL:
                ptr = getVariant().getPboolVal();
                // A null value clears the pointer and returns without touching the referenced
                // object.
                if(value == null) {
                    ptr.setNull(true);
                    return;
                }

                // The pointer is marked non-null before either branch below stores a value,
                // undoing any earlier null write; every case repeats this order.
                ptr.setNull(false);
                // A VariantBool replaces the referenced object; a Boolean is copied into the
                // VariantBool already referenced, and the cast throws ClassCastException if the
                // referenced object is anything else. Numbers are not accepted for VT_BOOL.
                if(value instanceof VariantBool) {
                    ptr.setReferencedObject((Parameter)value);
                } else if(value instanceof Boolean) {
                    ((VariantBool)ptr.getReferencedObject()).setBoolean(((Boolean)value).booleanValue());
                } else {
                    throw new IllegalArgumentException();
                }
                break;
            case VarType.VT_UI1:
                ptr = getVariant().getPbVal();
                if(value == null) {
                    ptr.setNull(true);
                    return;
                }

                ptr.setNull(false);
                // Numbers are narrowed with shortValue rather than byteValue, so Integer 200
                // arrives as 200, not -56.
                if(value instanceof IntegerParameter) {
                    ptr.setReferencedObject((Parameter)value);
                } else if(value instanceof Number) {
                    ((UInt8)ptr.getReferencedObject()).setValue(((Number)value).shortValue());
                } else {
                    throw new IllegalArgumentException();
                }
                break;
            case VarType.VT_I1:
                ptr = getVariant().getPcVal();
                if(value == null) {
                    ptr.setNull(true);
                    return;
                }

                ptr.setNull(false);
                // Here byteValue is used: Integer 200 becomes -56 and Integer 300 becomes 44
                // before reaching Int8.
                if(value instanceof IntegerParameter) {
                    ptr.setReferencedObject((Parameter)value);
                } else if(value instanceof Number) {
                    ((Int8)ptr.getReferencedObject()).setValue(((Number)value).byteValue());
                } else {
                    throw new IllegalArgumentException();
                }
                break;
            case VarType.VT_INT:
                ptr = getVariant().getPintVal();
                if(value == null) {
                    ptr.setNull(true);
                    return;
                }

                ptr.setNull(false);
                // VT_INT and VT_UINT take longValue, so a Double 2.9 arrives as 2 and a Long keeps
                // its full value.
                if(value instanceof IntegerParameter) {
                    ptr.setReferencedObject((Parameter)value);
                } else if(value instanceof Number) {
                    ((com.jniwrapper.Int)ptr.getReferencedObject()).setValue(((Number)value).longValue());
                } else {
                    throw new IllegalArgumentException();
                }
                break;
            case VarType.VT_UINT:
                ptr = getVariant().getPuintVal();
                if(value == null) {
                    ptr.setNull(true);
                    return;
                }

                ptr.setNull(false);
                if(value instanceof IntegerParameter) {
                    ptr.setReferencedObject((Parameter)value);
                } else if(value instanceof Number) {
                    ((UInt)ptr.getReferencedObject()).setValue(((Number)value).longValue());
                } else {
                    throw new IllegalArgumentException();
                }
                break;
            case VarType.VT_I2:
                ptr = getVariant().getPiVal();
                if(value == null) {
                    ptr.setNull(true);
                    return;
                }

                ptr.setNull(false);
                // shortValue keeps only the low 16 bits: Integer 70000 becomes 4464.
                if(value instanceof IntegerParameter) {
                    ptr.setReferencedObject((Parameter)value);
                } else if(value instanceof Number) {
                    ((Int16)ptr.getReferencedObject()).setValue(((Number)value).shortValue());
                } else {
                    throw new IllegalArgumentException();
                }
                break;
            case VarType.VT_UI2:
                ptr = getVariant().getPuiVal();
                if(value == null) {
                    ptr.setNull(true);
                    return;
                }

                ptr.setNull(false);
                // UInt16 receives intValue, so Integer 70000 reaches it unchanged as 70000.
                if(value instanceof IntegerParameter) {
                    ptr.setReferencedObject((Parameter)value);
                } else if(value instanceof Number) {
                    ((UInt16)ptr.getReferencedObject()).setValue(((Number)value).intValue());
                } else {
                    throw new IllegalArgumentException();
                }
                break;
            case VarType.VT_I4:
                ptr = getVariant().getPlVal();
                if(value == null) {
                    ptr.setNull(true);
                    return;
                }

                ptr.setNull(false);
                // intValue keeps only the low 32 bits: Long 4294967297 (2^32 + 1) becomes 1.
                if(value instanceof IntegerParameter) {
                    ptr.setReferencedObject((Parameter)value);
                } else if(value instanceof Number) {
                    ((Int32)ptr.getReferencedObject()).setValue(((Number)value).intValue());
                } else {
                    throw new IllegalArgumentException();
                }
                break;
            case VarType.VT_UI4:
                ptr = getVariant().getPulVal();
                if(value == null) {
                    ptr.setNull(true);
                    return;
                }

                ptr.setNull(false);
                // UInt32 receives longValue, so Long 4294967295 reaches it without the wrap to -1
                // that intValue would give.
                if(value instanceof IntegerParameter) {
                    ptr.setReferencedObject((Parameter)value);
                } else if(value instanceof Number) {
                    ((UInt32)ptr.getReferencedObject()).setValue(((Number)value).longValue());
                } else {
                    throw new IllegalArgumentException();
                }
                break;
            case VarType.VT_I8:
                ptr = getVariant().getPllVal();
                if(value == null) {
                    ptr.setNull(true);
                    return;
                }

                ptr.setNull(false);
                if(value instanceof IntegerParameter) {
                    ptr.setReferencedObject((Parameter)value);
                } else if(value instanceof Number) {
                    ((Int64)ptr.getReferencedObject()).setValue(((Number)value).longValue());
                } else {
                    throw new IllegalArgumentException();
                }
                break;
            case VarType.VT_UI8:
                ptr = getVariant().getPullVal();
                if(value == null) {
                    ptr.setNull(true);
                    return;
                }

                ptr.setNull(false);
                // UInt64 also receives longValue, so a plain Number can carry at most
                // Long.MAX_VALUE here; a BigInteger is reduced to its low 64 bits by longValue.
                if(value instanceof IntegerParameter) {
                    ptr.setReferencedObject((Parameter)value);
                } else if(value instanceof Number) {
                    ((UInt64)ptr.getReferencedObject()).setValue(((Number)value).longValue());
                } else {
                    throw new IllegalArgumentException();
                }
                break;
            case VarType.VT_R4:
                ptr = getVariant().getPfltVal();
                if(value == null) {
                    ptr.setNull(true);
                    return;
                }

                ptr.setNull(false);
                // Any AbstractFloat is accepted as is; a Number becomes a float, so Double 0.1 is
                // rounded to the nearest float before reaching SingleFloat.
                if(value instanceof AbstractFloat) {
                    ptr.setReferencedObject((Parameter)value);
                } else if(value instanceof Number) {
                    ((SingleFloat)ptr.getReferencedObject()).setValue(((Number)value).floatValue());
                } else {
                    throw new IllegalArgumentException();
                }
                break;
            case VarType.VT_R8:
                ptr = getVariant().getPdblVal();
                if(value == null) {
                    ptr.setNull(true);
                    return;
                }

                ptr.setNull(false);
                // Any AbstractFloat, including a SingleFloat, replaces the referenced object; a
                // Number is converted with doubleValue.
                if(value instanceof AbstractFloat) {
                    ptr.setReferencedObject((Parameter)value);
                } else if(value instanceof Number) {
                    ((DoubleFloat)ptr.getReferencedObject()).setValue(((Number)value).doubleValue());
                } else {
                    throw new IllegalArgumentException();
                }
                break;
            // Not reached from setReferenceValue, since every type isIntegerType accepts has a
            // case above.
            default:
                break;
        }
    }

    /**
     * Only a Decimal is accepted; unlike the other writers, this one does no conversion from a
     * Java Number.
     */
    private void setReferenceDecimalValue(Object value)
    {
        Pointer ptr;
        ptr = getVariant().getPdecVal();
        if(value == null) {
            ptr.setNull(true);
            return;
        }

        ptr.setNull(false);
        if(value instanceof Decimal) {
            ptr.setReferencedObject((Parameter)value);
        } else {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Handles the codes isObjectType accepts other than VT_DECIMAL, which setReferenceValue routes
     * to the decimal writer first. Native values replace the referenced object; Numbers and
     * strings are copied into the object already referenced, with a ClassCastException if that
     * object is of another class.
     */
    private void setReferenceObjectValue(int varType, Object value)
    {
        Pointer ptr;
        switch (getBaseType(varType)) {
            case VarType.VT_ERROR:
                ptr = getVariant().getPscode();
                if(value == null) {
                    ptr.setNull(true);
                    return;
                }

                ptr.setNull(false);
                // An SCode is stored as is; a Number goes in through intValue, so Long 2^32 + 5
                // becomes 5.
                if(value instanceof SCode) {
                    ptr.setReferencedObject((Parameter)value);
                } else if(value instanceof Number) {
                    ((SCode)ptr.getReferencedObject()).setValue(((Number)value).intValue());
                } else {
                    throw new IllegalArgumentException();
                }
                break;
            case VarType.VT_CY:
                ptr = getVariant().getPcyVal();
                if(value == null) {
                    ptr.setNull(true);
                    return;
                }

                ptr.setNull(false);
                // A Number reaches Currency.setValue through longValue, so Double 12.75 arrives as
                // 12, with the fraction dropped before Currency sees it.
                if(value instanceof Currency) {
                    ptr.setReferencedObject((Parameter)value);
                } else if(value instanceof Number) {
                    ((Currency)ptr.getReferencedObject()).setValue(((Number)value).longValue());
                } else {
                    throw new IllegalArgumentException();
                }
                break;
            case VarType.VT_DATE:
                ptr = getVariant().getPdate();
                if(value == null) {
                    ptr.setNull(true);
                    return;
                }

                ptr.setNull(false);
                // A Number's doubleValue is copied into the existing DateValue, so Integer 3
                // arrives as 3.0.
                if(value instanceof DateValue) {
                    ptr.setReferencedObject((Parameter)value);
                } else if(value instanceof Number) {
                    ((DateValue)ptr.getReferencedObject()).setValue(((Number)value).doubleValue());
                } else {
                    throw new IllegalArgumentException();
                }
                break;
            case VarType.VT_BSTR:
                ptr = getVariant().getPbstrVal();
                if(value == null) {
                    ptr.setNull(true);
                    return;
                }

                ptr.setNull(false);
                // A BStr replaces the referenced object; a String, or the text an OleStringValue
                // returns from getValue, is copied into the BStr already referenced.
                if(value instanceof BStr) {
                    ptr.setReferencedObject((Parameter)value);
                } else if(value instanceof String) {
                    ((BStr)ptr.getReferencedObject()).setValue((String)value);
                } else if(value instanceof OleStringValue) {
                    ((BStr)ptr.getReferencedObject()).setValue(((OleStringValue)value).getValue());
                } else {
                    throw new IllegalArgumentException();
                }
                break;
            case VarType.VT_VARIANT:
                ptr = getVariant().getPvarVal();
                if(value == null) {
                    ptr.setNull(true);
                    return;
                }

                ptr.setNull(false);
                // The three cases from here on accept only their wrapper class and do no
                // conversion; the instance passed in becomes the referenced object.
                if(value instanceof Variant) {
                    ptr.setReferencedObject((Parameter)value);
                } else {
                    throw new IllegalArgumentException();
                }
                break;
            case VarType.VT_UNKNOWN:
                ptr = getVariant().getPpunkVal();
                if(value == null) {
                    ptr.setNull(true);
                    return;
                }

                ptr.setNull(false);
                if(value instanceof IUnknownImpl) {
                    ptr.setReferencedObject((Parameter)value);
                } else {
                    throw new IllegalArgumentException();
                }
                break;
            case VarType.VT_DISPATCH:
                ptr = getVariant().getPpdispVal();
                if(value == null) {
                    ptr.setNull(true);
                    return;
                }

                ptr.setNull(false);
                if(value instanceof DispatchImpl) {
                    ptr.setReferencedObject((Parameter)value);
                } else {
                    throw new IllegalArgumentException();
                }
                break;

            // VT_DECIMAL would fall into this silent default, but setReferenceValue sends it to
            // setReferenceDecimalValue before this method is called.
            default:
                break;
        }
    }

    /**
     * Receives no type code, so any SafeArray is stored, whatever base type the array flag was
     * combined with.
     */
    private void setReferenceArrayValue(Object value)
    {
        Pointer ptr;
        ptr = getVariant().getPparray();
        if(value == null) {
            ptr.setNull(true);
            return;
        }

        ptr.setNull(false);
        if(value instanceof SafeArray) {
            ptr.setReferencedObject((Parameter)value);
        } else {
            throw new IllegalArgumentException();
        }
    }
}
