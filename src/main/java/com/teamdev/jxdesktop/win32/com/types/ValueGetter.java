/*
 * Converts the contents of a Variant into the JNIWrapper parameter that matches a given variant
 * type code, reading the matching union member through the Variant's typed getters. Empty and null
 * types yield null, and each listed scalar or pointer type maps to exactly one getter. Any other
 * code is accepted only when it carries the array or vector flag, and then the safe array is
 * returned.
 */
package com.teamdev.jxdesktop.win32.com.types;

import com.jniwrapper.Parameter;
import com.jniwrapper.util.FlagSet;
import com.teamdev.jxdesktop.win32.com.impl.DispatchImpl;
import com.teamdev.jxdesktop.win32.com.impl.IUnknownImpl;

final class ValueGetter extends VariantAccessor {

    public ValueGetter(Variant variant) {
        super(variant);
    }

    /**
     * The type code comes from the caller and is not read from the variant here, so it must match
     * the type the variant actually holds. The result is a Parameter, or null for the empty and
     * null types.
     */
    public final Object getValueForType(int type) {
        Parameter value = null;
        Variant variant = getVariant();
        switch (type) {
            case VarType.VT_EMPTY:
            case 1: // VT_NULL
                // Both cases return the null value.
                break;
            case VarType.VT_I2:
                value = variant.getIVal();
                break;
            case VarType.VT_I4:
                value = variant.getLVal();
                break;
            case VarType.VT_R4:
                value = variant.getFltVal();
                break;
            case VarType.VT_R8:
                value = variant.getDblVal();
                break;
            case VarType.VT_CY:
                value = variant.getCiVal();
                break;
            case VarType.VT_DATE:
                value = variant.getDate();
                break;
            case VarType.VT_BSTR:
                value = variant.getBstrVal();
                break;
            case VarType.VT_DISPATCH:
                // Auto-delete is switched off on the returned dispatch wrapper before it is handed
                // out, so the caller does not get a wrapper that is deleted automatically.
                DispatchImpl pdispVal = (DispatchImpl)variant.getPdispVal();
                pdispVal.setAutoDelete(false);
                value = pdispVal;
                break;
            case VarType.VT_ERROR:
                value = variant.getScode();
                break;
            case VarType.VT_BOOL:
                value = variant.getBoolVal();
                break;
            case VarType.VT_VARIANT:
                // Returns the object that the variant's pointer references, not the pointer
                // itself.
                value = variant.getPvarVal().getReferencedObject();
                break;
            case VarType.VT_UNKNOWN:
                // As with the dispatch case, auto-delete is turned off on the unknown-interface
                // wrapper before it is returned.
                IUnknownImpl pVal = (IUnknownImpl)variant.getPunkVal();
                pVal.setAutoDelete(false);
                value = pVal;
                break;
            case VarType.VT_DECIMAL:
                value = variant.getDecVal();
                break;
            case VarType.VT_I1:
                value = variant.getCVal();
                break;
            case VarType.VT_UI1:
                value = variant.getBVal();
                break;
            case VarType.VT_UI2:
                value = variant.getUiVal();
                break;
            case VarType.VT_UI4:
                value = variant.getUlVal();
                break;
            case VarType.VT_I8:
                value = variant.getLlVal();
                break;
            case VarType.VT_UI8:
                value = variant.getUllVal();
                break;
            case VarType.VT_INT:
                value = variant.getIntVal();
                break;
            case VarType.VT_UINT:
                value = variant.getUintVal();
                break;
            case VarType.VT_HRESULT:
                value = variant.getHResultVal();
                break;
            case VarType.VT_RECORD:
                value = variant.getPvRecord();
                break;
            default:
                // VT_ARRAY (8192) or VT_VECTOR (4096) flags denote a safe array
                FlagSet flagSet = new FlagSet(type);
                // The flag test works on the whole code. VT_ARRAY combined with VT_I4 (8192 + 3 =
                // 8195) contains the array bit and returns the safe array whatever the element
                // type, while an unlisted code with neither bit throws.
                if (!flagSet.contains(VarType.VT_ARRAY) && !flagSet.contains(VarType.VT_VECTOR)) {
                    String message = "Unsupported variant type: " + type;
                    throw new IllegalArgumentException(message);
                }
                value = variant.getSafeArray();
                break;
        }
        return value;
    }
}
