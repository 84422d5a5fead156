/*
 * Splits a packed 32-bit int into four 8-bit channels: blue in the lowest byte, then green, red,
 * and alpha in the highest.
 */
package com.teamdev.jxcapture;

public final class ColorComponents {
	private int value = 0;
	
	public ColorComponents(int value)
	{
		this.value = value;
	}

	private int getComponent(int index) 
	{
		if (index < 0 || index > 3) 
		{
			throw new RuntimeException("Invalid index for component"); //$NON-NLS-1$
		} 
		else
		{
			// The index times 8 is the shift; indexes outside 0 to 3 throw above.
			int numOfShift = (index << 3);
			// Unsigned shift keeps alpha in 0 to 255 even when the top bit is set; for 0x80FF4020,
			// red uses shift 16 and returns 0xFF, alpha returns 0x80.
			return (value & (0xFF << numOfShift)) >>> numOfShift;	
		}
	}

	/**
	 * @return the alpha
	 */
	public final int getAlpha() 
	{
		return getComponent(3);
	}

	/**
	 * @return the red
	 */
	public final int getRed() 
	{
		return getComponent(2);
	}

	/**
	 * @return the green
	 */
	public final int getGreen() 
	{
		return getComponent(1);
	}

	/**
	 * @return the blue
	 */
	public final int getBlue() 
	{
		return getComponent(0);
	}
}
