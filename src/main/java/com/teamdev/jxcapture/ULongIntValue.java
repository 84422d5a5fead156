/*
 * ULongInt subclass whose clone returns a ULongIntValue built by the copy constructor.
 */
package com.teamdev.jxcapture;

import com.jniwrapper.ULongInt;

public class ULongIntValue extends ULongInt 
{
	
	public ULongIntValue() 
	{
	}
	
	/**
	 * Private copy constructor used only by clone.
	 */
	private ULongIntValue(ULongIntValue value) 
	{
		super(value);
	}

	public ULongIntValue(long intValue) 
	{
		super(intValue);
	}
	
	@Override
	public Object clone()
	{
		return new ULongIntValue(this);
	} 
	

}
