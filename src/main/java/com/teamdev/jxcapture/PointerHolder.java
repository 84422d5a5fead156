/*
 * Holds one Pointer.Void given at construction and returns it unchanged; the value may be null.
 */
package com.teamdev.jxcapture;

import com.jniwrapper.Pointer;

public final class PointerHolder 
{

	private Pointer.Void pointer = null;

	public PointerHolder(final Pointer.Void parameter) 
	{
		pointer = parameter;
	}

	public final Pointer.Void getPointer() 
	{
		return pointer;
	}

}
