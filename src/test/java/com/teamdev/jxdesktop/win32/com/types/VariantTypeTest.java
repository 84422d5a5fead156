package com.teamdev.jxdesktop.win32.com.types;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jniwrapper.DoubleFloat;
import com.jniwrapper.Parameter;
import com.jniwrapper.ULongInt;
import com.teamdev.jxdesktop.win32.com.IDispatch;

import org.junit.jupiter.api.Test;

/**
 * The mapping between Java classes and VARIANT types, the flag rules of VARTYPE, and the DECIMAL
 * layout.
 */
class VariantTypeTest {

    interface Dispatch extends IDispatch {
    }

    @Test
    void varTypeFlags() {
        int byRefArrayOfDoubles = VarType.VT_BYREF | VarType.VT_ARRAY | VarType.VT_R8;
        assertTrue(VarType.isByRef(byRefArrayOfDoubles));
        assertTrue(VarType.isArray(byRefArrayOfDoubles));
        assertFalse(VarType.isVector(byRefArrayOfDoubles));
        assertTrue(VarType.isValidVarType(byRefArrayOfDoubles));
        assertTrue(VarType.isValidVarType(VarType.VT_VECTOR | VarType.VT_I4));
        assertFalse(VarType.isValidVarType(VarType.VT_ARRAY | VarType.VT_VECTOR | VarType.VT_I4));
        assertFalse(VarType.isValidVarType(15));
    }

    @Test
    void classesMapToVariantTypes() {
        assertEquals(VarType.VT_BSTR, Variant.getVariantType(String.class));
        assertEquals(VarType.VT_I4, Variant.getVariantType(int.class));
        // AbstractComInt subclasses are 4-byte integers.
        assertEquals(VarType.VT_I4, Variant.getVariantType(ClsCtx.class));
        // A COM interface derived from IDispatch is a dispatch, not a plain unknown.
        assertEquals(VarType.VT_DISPATCH, Variant.getVariantType(Dispatch.class));
        assertEquals(Variant.UNSUPPORTED_TYPE, Variant.getVariantType(Object.class));
        assertEquals(Variant.UNSUPPORTED_TYPE, Variant.getVariantType(null));

        // The array, vector and by-reference flags are stripped to find the element class.
        assertSame(DoubleFloat.class, Variant.getPrimitiveElementType(
                new VarType(VarType.VT_BYREF | VarType.VT_ARRAY | VarType.VT_R8)));
    }

    @Test
    void decimalLaysOutLowBitsBeforeMidBits() {
        Decimal decimal = new Decimal();
        decimal.setHighBits(1);
        decimal.setLowBits(2);
        decimal.setMidBits(3);
        // reserved, scale, sign, then Hi32, Lo32 and Mid32 as in the native DECIMAL.
        Parameter[] members = decimal.getMembers();
        assertEquals(1, ((ULongInt) members[3]).getValue());
        assertEquals(2, ((ULongInt) members[4]).getValue());
        assertEquals(3, ((ULongInt) members[5]).getValue());
    }
}
