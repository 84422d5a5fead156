/*
 * Reads the value a by-reference variant points to, choosing the pointer field from a type code
 * and returning the object that pointer refers to. The single entry point, getValue, takes the
 * type code from the caller and does not read it from the variant, so the caller must pass the
 * code the variant was filled with.
 */
package com.teamdev.jxdesktop.win32.com.types;

import com.jniwrapper.Pointer;
import com.teamdev.jxdesktop.win32.com.impl.DispatchImpl;
import com.teamdev.jxdesktop.win32.com.impl.IUnknownImpl;

final class VariantRefReader extends VariantAccessor{
    public VariantRefReader(Variant variant)
    {
        super(variant);
    }

    /**
     * Clears VT_BYREF before switching, so VT_BYREF|VT_I4 and VT_I4 both land in the VT_I4 case.
     * Returns null for VT_EMPTY and throws IllegalArgumentException for a code that neither a case
     * nor the array check accepts.
     */
    public final Object getValue(int varType)
    {
        Object value = null;
        Variant v = getVariant();
        switch (varType & (~VarType.VT_BYREF)) {
            case VarType.VT_EMPTY:
                break;
            case VarType.VT_BOOL:
                Pointer p = v.getPboolVal();
                value = p.getReferencedObject();
                break;
            case VarType.VT_I1:
                p = v.getPcVal();
                value = p.getReferencedObject();
                break;
            case VarType.VT_UI1:
                p = v.getPbVal();
                value = p.getReferencedObject();
                break;
            case VarType.VT_INT:
                p = v.getPintVal();
                value = p.getReferencedObject();
                break;
            case VarType.VT_UINT:
                p = v.getPuintVal();
                value = p.getReferencedObject();
                break;
            case VarType.VT_I2:
                p = v.getPiVal();
                value = p.getReferencedObject();
                break;
            case VarType.VT_UI2:
                p = v.getPuiVal();
                value = p.getReferencedObject();
                break;
            case VarType.VT_I4:
                p = v.getPlVal();
                value = p.getReferencedObject();
                break;
            case VarType.VT_UI4:
                p = v.getPulVal();
                value = p.getReferencedObject();
                break;
            case VarType.VT_I8:
                p = v.getPllVal();
                value = p.getReferencedObject();
                break;
            case VarType.VT_UI8:
                p = v.getPullVal();
                value = p.getReferencedObject();
                break;
            case VarType.VT_DATE:
                p = v.getPdate();
                value = p.getReferencedObject();
                break;
            case VarType.VT_R4:
                p = v.getPfltVal();
                value = p.getReferencedObject();
                break;
            case VarType.VT_R8:
                p = v.getPdblVal();
                value = p.getReferencedObject();
                break;
            case VarType.VT_CY:
                p = v.getPcyVal();
                value = p.getReferencedObject();
                break;
            case VarType.VT_BSTR:
                p = v.getPbstrVal();
                value = p.getReferencedObject();
                break;
            case VarType.VT_ERROR:
                p = v.getPscode();
                value = p.getReferencedObject();
                break;
            case VarType.VT_VARIANT:
                p = v.getPvarVal();
                value = p.getReferencedObject();
                break;
            case VarType.VT_DISPATCH:
                // The cast throws ClassCastException if the referenced object is not a
                // DispatchImpl; a null reference passes through and is returned as null.
                DispatchImpl d = (DispatchImpl) v.getPpdispVal().getReferencedObject();
                if(d != null)
                {
                    // The returned wrapper has auto-delete off, as the VT_UNKNOWN case below also
                    // does for its IUnknownImpl.
                    d.setAutoDelete(false);
                }
                value = d;
                break;
            case VarType.VT_DECIMAL:
                p = v.getPdecVal();
                value = p.getReferencedObject();
                break;
            case VarType.VT_UNKNOWN:
                IUnknownImpl unk = (IUnknownImpl) v.getPpunkVal().getReferencedObject();
                if(unk != null)
                {
                    unk.setAutoDelete(false);
                }
                value = unk;
                break;
            case VarType.VT_RECORD:
                // Unlike every other case, this returns the record pointer field itself rather
                // than the object it refers to.
                value = v.getPvRecord();
                break;
            default:
                // These checks get the full varType with VT_BYREF still set. Array and vector
                // codes that pass read the object referenced through pparray, and the cast throws
                // ClassCastException if it is not a SafeArray.
                if(VarType.isValidVarType(varType)) {
                    if(VarType.isArray(varType) || VarType.isVector(varType)) {
                        p = v.getPparray();
                        value = (SafeArray) p.getReferencedObject();
                        break;
                    }
                }
                // Reached for an invalid code, or for a valid code that is neither array nor
                // vector; the message carries the unmasked varType.
                throw new IllegalArgumentException("Unsupported variant type: " + varType);
        }
        return value;
    }
}
