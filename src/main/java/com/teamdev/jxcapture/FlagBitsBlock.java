package com.teamdev.jxcapture;

import com.jniwrapper.BitField;
import com.jniwrapper.Parameter;
import com.jniwrapper.Structure;

/**
 * This class has are different-size fields and tries to 
 * pack all these fields in a machine word of the size 32 bits.
 */

public final class FlagBitsBlock extends Structure {

	public FlagBitsBlock() {
		super();

		// 1+1+1+1+2+2+8+16 = 32 bits. The order here fixes the bit layout.
		init(new Parameter[] { flagA, flagB, flagC, flagD, pairE, pairF, byteG,
				wordH });
	}

	private BitField flagA = new BitField(1);
	private BitField flagB = new BitField(1);
	private BitField flagC = new BitField(1);
	private BitField flagD = new BitField(1);
	private BitField pairE = new BitField(2);
	private BitField pairF = new BitField(2);
	private BitField byteG = new BitField(8);
	private BitField wordH = new BitField(16);
}
