/*
 * Lays out a native structure of ten consecutive bit fields, an 8-bit field, four 1-bit flags,
 * then fields of 4, 2, 14, 12 and 20 bits, which add up to 64 bits.
 */
package com.teamdev.jxcapture;

import com.jniwrapper.BitField;
import com.jniwrapper.Parameter;
import com.jniwrapper.Structure;

/**
 * This class has ten bit fields of different sizes, 64 bits in total.
 */

public final class BitFieldBlock extends Structure {

	public BitFieldBlock() {
		super();

		// Field initializers run after super() and before this call, so every BitField already
		// exists when passed to init even though it is declared below the constructor; the array
		// order is the order the fields are registered in.
		init(new Parameter[] { byteField, flag1, flag2, flag3, flag4,
				nibbleField, pairField, shortField, midField,
				wideField });
	}
	
	private BitField byteField = new BitField(8);
	private BitField flag1 = new BitField(1);
	private BitField flag2 = new BitField(1);
	private BitField flag3 = new BitField(1);
	private BitField flag4 = new BitField(1);
	private BitField nibbleField = new BitField(4);
	private BitField pairField = new BitField(2);
	private BitField shortField = new BitField(14);
	private BitField midField = new BitField(12);
	private BitField wideField = new BitField(20);
}
