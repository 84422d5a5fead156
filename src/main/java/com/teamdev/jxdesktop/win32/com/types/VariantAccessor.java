/*
 * Classifies COM variant type codes for the by-reference reader and setter subclasses, and holds
 * the Variant they both work on. Every classifier except isArrayType first strips only the
 * VT_BYREF flag through getBaseType, so a by-reference code and its plain code fall in the same
 * group.
 */
package com.teamdev.jxdesktop.win32.com.types;

class VariantAccessor
{
    private Variant variant;

    public VariantAccessor(Variant variant)
    {
        this.variant = variant;
    }

    protected final Variant getVariant()
    {
        return variant;
    }

    /**
     * True for the boolean, signed and unsigned integer, and single and double float codes; the
     * setter writes all of these through its numeric path.
     */
    protected static boolean isIntegerType(int vt)
    {
        switch (getBaseType(vt)) {
            case VarType.VT_BOOL:
            case VarType.VT_UI1:
            case VarType.VT_I1:
            case VarType.VT_INT:
            case VarType.VT_UINT:
            case VarType.VT_I2:
            case VarType.VT_UI2:
            case VarType.VT_I4:
            case VarType.VT_UI4:
            case VarType.VT_I8:
            case VarType.VT_UI8:
            case VarType.VT_R4:
            case VarType.VT_R8:
                return true;
        }

        return false;
    }

    /**
     * Tests the VT_ARRAY flag bit itself, so the result is the same whether or not VT_BYREF is
     * also set.
     */
    protected static boolean isArrayType(int vt)
    {
        if((VarType.VT_ARRAY & vt) != 0) {
            return true;
        }

        return false;
    }

    protected static boolean isDecimalType(int vt)
    {
        if(getBaseType(vt) == VarType.VT_DECIMAL) {
            return true;
        }

        return false;
    }

    protected static boolean isObjectType(int vt)
    {
        switch (getBaseType(vt)) {
            case VarType.VT_ERROR:
            case VarType.VT_CY:
            case VarType.VT_DATE:
            case VarType.VT_BSTR:
            case VarType.VT_DISPATCH:
            case VarType.VT_VARIANT:
            case VarType.VT_UNKNOWN:
            case VarType.VT_DECIMAL:
                return true;
        }

        return false;
    }

    /**
     * Clears the VT_BYREF bit and keeps every other bit, including VT_ARRAY.
     */
    protected static int getBaseType(int vt)
    {
        if((VarType.VT_BYREF & vt) != 0) {
            return vt & (~VarType.VT_BYREF);
        }

        return vt;
    }
}
