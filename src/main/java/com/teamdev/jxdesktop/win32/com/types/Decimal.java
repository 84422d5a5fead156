package com.teamdev.jxdesktop.win32.com.types;

import com.jniwrapper.Parameter;
import com.jniwrapper.Structure;
import com.jniwrapper.UInt8;
import com.jniwrapper.ULongInt;
import com.jniwrapper.UShortInt;

/**
 * COM DECIMAL layout: reserved word, scale, sign, then the high, low and mid parts of the 96-bit
 * integer, since the low and mid parts form its lower 64 bits in little-endian order. The field
 * order must stay as it is.
 */
public class Decimal extends Structure {
    private UShortInt reserved = new UShortInt();
    private UInt8 scale = new UInt8();
    private UInt8 sign = new UInt8();
    private ULongInt highBits = new ULongInt();
    private ULongInt midBits = new ULongInt();
    private ULongInt lowBits = new ULongInt();

    private void registerFields() {
        init(new Parameter[]{
                 reserved,
                 scale,
                 sign,
                 highBits,
                 lowBits,
                 midBits,
             });
    }

    public Decimal() {
        registerFields();
    }

    /**
     * Registers the fields first so that initFrom has a layout to copy into.
     */
    private Decimal(Decimal this_) {
        registerFields();
        this.initFrom(this_);
    }

    public final short getScale() {
        return (short) scale.getValue();
    }

    public final void setScale(short value_) {
        scale.setValue(value_);
    }

    public final short getSign() {
        return (short) sign.getValue();
    }

    public final void setSign(short value_) {
        sign.setValue(value_);
    }

    public final long getHighBits() {
        return highBits.getValue();
    }

    public final void setHighBits(long value_) {
        highBits.setValue(value_);
    }

    public final long getMidBits() {
        return midBits.getValue();
    }

    public final void setMidBits(long value_) {
        midBits.setValue(value_);
    }

    public final long getLowBits() {
        return lowBits.getValue();
    }

    public final void setLowBits(long value_) {
        lowBits.setValue(value_);
    }

    public Object clone() {
        return new Decimal(this);
    }
}
