/*
 * Adds nothing to UInt32, so it holds a 32-bit unsigned value.
 */
package com.teamdev.jxcapture;

import com.jniwrapper.UInt32;

public class XId extends UInt32 {
}
