package com.teamdev.jxcapture;

import com.jniwrapper.UInt32;

/**
 * UInt32 subtype with no added behaviour.
 */
public final class UInt32Value2 extends UInt32 {
	
}
