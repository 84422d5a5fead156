/*
 * Int subclass with a no-argument constructor and one that sets the starting value from a long.
 */
package com.teamdev.jxcapture;

import com.jniwrapper.Int;

public class IntValue extends Int
{
    public IntValue()
    {
    }

    public IntValue(long intValue)
    {
        super(intValue);
    }
}
