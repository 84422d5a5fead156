/*
 * Defines integer-valued enum items 0 to 20 on top of EnumItem, with only item 0 held in a field,
 * as NONE.
 */
package com.teamdev.jxcapture;

import com.jniwrapper.util.EnumItem;

public class EnumItemValue extends EnumItem
{
	/**
	 * Static initializers run in textual order, so NONE is built before the block that creates
	 * items 1 to 20.
	 */
	public static final EnumItemValue      NONE                    // 0
	    = new EnumItemValue(0);
	
	// the remaining items are created but not kept in fields
	static
	{
		new EnumItemValue(1);
		new EnumItemValue(2);
		new EnumItemValue(3);
		new EnumItemValue(4);
		new EnumItemValue(5);
		new EnumItemValue(6);
		new EnumItemValue(7);
		new EnumItemValue(8);
		new EnumItemValue(9);
		new EnumItemValue(10);
		new EnumItemValue(11);
		new EnumItemValue(12);
		new EnumItemValue(13);
		new EnumItemValue(14);
		new EnumItemValue(15);
		new EnumItemValue(16);
		new EnumItemValue(17);
		new EnumItemValue(18);
		new EnumItemValue(19);
		new EnumItemValue(20);
	}
	
	/**
	 * Private, so the only items are those this class creates itself.
	 */
	private EnumItemValue(int itemValue)
	{
		super(itemValue);
	}
}
