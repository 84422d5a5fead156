/*
 * Gives shared access to the gdi32 library through a single lazily created instance.
 */
package com.teamdev.jxcapture;

import com.teamdev.jxdesktop.win32.UnicodeFunctionCache;

public final class Gdi32Library extends UnicodeFunctionCache 
{
	
	private static Gdi32Library instance;
	
	public Gdi32Library() 
	{
		super("gdi32"); //$NON-NLS-1$
	}
	
	public static Gdi32Library getInstance() 
	{
		// The instance is built on the first call and returned unchanged on later calls.
		if (instance == null) 
		{
			instance = new Gdi32Library();
		}
		return instance;
	}
}
