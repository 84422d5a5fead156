/*
 * Turns a Java string into a Core Foundation string reference by calling CFStringCreateWithCString
 * with UTF-8 encoding when constructed; getCFString hands back the filled reference.
 */
package com.teamdev.jxcapture;

import com.jniwrapper.AnsiString;
import com.jniwrapper.Function;

public final class CFStringHolder 
{
	
	private CFStringRef cfString = new CFStringRef();
	
	public CFStringHolder(String parameter) 
	{
		this(parameter, CFStringEncoding.UTF8);
	}
	
	private CFStringHolder(String parameter, CFStringEncoding encoding) 
	{
		CoreFoundationLibrary lib = CoreFoundationLibrary.getInstance();
		Function function = lib.getFunction("CFStringCreateWithCString"); //$NON-NLS-1$
		AnsiString str = new AnsiString(parameter);
		CFAllocator alloc = new CFAllocator();
		// cfString is passed first to invoke so that the call's result is written into it.
		function.invoke(cfString, alloc, str, encoding);
	}
	
	public final CFStringRef getCFString() 
	{
		return cfString;
	}
}
