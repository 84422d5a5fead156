/*
 * Wraps an Objective-C NSNumber pointer and reads its integer value by sending the intValue
 * selector, returning the result as a JNIWrapper Int.
 */
package com.teamdev.jxcapture;

import com.jniwrapper.Int;
import com.jniwrapper.Parameter;
import com.jniwrapper.Pointer;

public final class NSNumberObject extends NSValueWrapper 
{
	static final ObjCClass CLASSID = new ObjCClass("NSNumber"); //$NON-NLS-1$

	public NSNumberObject() 
	{
		super();
	}

	public NSNumberObject(Pointer.Void pointer) 
	{
		super(pointer);
	}

	@Override
	protected final void initParameters(Parameter[] parameters) 
	{
		super.initParameters(parameters);
	}

	public final Int getIntValue() 
	{
		// Int.class tells invoke which return type to build, and the result is cast back to Int.
		return (Int)ObjCSelector.named("intValue").invoke(this, Int.class); //$NON-NLS-1$
	}
	
}
